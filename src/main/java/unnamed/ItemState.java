/*
 * Parcelable holder of one item's values as a Bundle; CREATOR rebuilds it from a parcel, and
 * writeToParcel writes that same Bundle, so reading and writing stay in step.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** One saved item of ItemListState: its values in a Bundle. */
public final class ItemState implements Parcelable {
    public static final Parcelable.Creator<ItemState> CREATOR = new Parcelable.Creator<ItemState>() {
        @Override
        public ItemState createFromParcel(Parcel in) {
            return new ItemState(in);
        }

        @Override
        public ItemState[] newArray(int size) {
            return new ItemState[size];
        }
    };
    public final Bundle values;

    public ItemState(Parcel in) {
        // This class's loader lets the Bundle unparcel the app's own Parcelable values.
        this.values = in.readBundle(ItemState.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }
}
