package unnamed;

import android.os.Parcel;

/** A view's saved state as ParcelCreator reads it; it carries only its parent's state. */
public final class ParcelableExtra extends AbsSavedState {
    public ParcelableExtra(Parcel in, ClassLoader loader) {
        super(in, loader);
    }
}
