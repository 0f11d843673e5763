package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state that keeps its parent's saved state. EMPTY stands for "no parent state": it writes a
 * null parent, which ParcelCreator type 0 reads back as EMPTY.
 */
public class AbsSavedState implements Parcelable {
    public static final AbsSavedState EMPTY = new AbsSavedState();
    public final Parcelable superState;

    private AbsSavedState() {
        this.superState = null;
    }

    /** Reads the parent state first; a null parent becomes EMPTY. */
    public AbsSavedState(Parcel in, ClassLoader loader) {
        Parcelable state = in.readParcelable(loader);
        this.superState = state != null ? state : EMPTY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
}
