/*
 * Parcelable holder for two lists, a string list of names and a typed list of ItemState items. The
 * constructor reads names before items, the same order writeToParcel writes them, so both must
 * change together.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ItemListState implements Parcelable {
    public static final Parcelable.Creator<ItemListState> CREATOR = new ParcelCreator(3);
    public final ArrayList items;
    public final ArrayList names;

    public ItemListState(Parcel parcel) {
        this.names = parcel.createStringArrayList();
        this.items = parcel.createTypedArrayList(ItemState.CREATOR);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(this.names);
        parcel.writeTypedList(this.items);
    }
}
