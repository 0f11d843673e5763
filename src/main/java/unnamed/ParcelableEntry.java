package unnamed;

import android.os.Parcel;

/** A view's saved state as ParcelCreator reads it; it carries only its parent's state. */
public final class ParcelableEntry extends AbsSavedState {
    public ParcelableEntry(Parcel in, ClassLoader loader) {
        super(in, loader);
    }
}
