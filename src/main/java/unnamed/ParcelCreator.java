package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A single class holds multiple {@link android.os.Parcelable.ClassLoaderCreator} implementations.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
    /*
     * Selects the class that is created.
     */
    public final int type;

    /**
     * Construct ParcelCreator with a specific type.
     *
     * @param type Will determine the class to be created.
     */
    public ParcelCreator(int type) {
        super();
        this.type = type;
    }

    /**
     * type 0 yields AbsSavedState, 1 ParcelableEntry, 2 ParcelableFrame, and any other value
     * ParcelableExtra. newArray must keep the same mapping.
     */
    @Override
    public Object createFromParcel(Parcel in) {

        switch (type) {
            case 0:
                // The parcel must hold a null Parcelable here. Anything else logs an error and
                // returns null rather than AbsSavedState.EMPTY.
                Parcelable superState = in.readParcelable(null);
                if (superState == null) {
                    return AbsSavedState.EMPTY;
                }
                LibraryLog.error("superState must be null");
                return null;
            case 1:
                return new ParcelableEntry(in, null);
            case 2:
                return new ParcelableFrame(in, null);
            default:
                return new ParcelableExtra(in, null);
        }
    }

    /**
     * Same as the overload above, except that the given class loader is passed on to each read.
     */
    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (type) {
            case 0:
                Parcelable superState = in.readParcelable(loader);
                if (superState == null) {
                    return AbsSavedState.EMPTY;
                }
                LibraryLog.error("superState must be null");
                return null;
            case 1:
                return new ParcelableEntry(in, loader);
            case 2:
                return new ParcelableFrame(in, loader);
            default:
                return new ParcelableExtra(in, loader);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (type) {
            case 0:
                return new AbsSavedState[size];
            case 1:
                return new ParcelableEntry[size];
            case 2:
                return new ParcelableFrame[size];
            default:
                return new ParcelableExtra[size];
        }
    }
}
