package unnamed;

import android.os.Parcel;

/** A view's saved state as ParcelCreator reads it; it carries only its parent's state. */
public final class ParcelableFrame extends AbsSavedState {
    public ParcelableFrame(Parcel in, ClassLoader loader) {
        super(in, loader);
    }
}
