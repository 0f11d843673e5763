package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The alert dialog's list of items; an item's id is its position. */
public final class ChoiceItemAdapter extends ArrayAdapter<CharSequence> {
    public ChoiceItemAdapter(Context context, int resource, int textViewResourceId, CharSequence[] items) {
        super(context, resource, textViewResourceId, items == null ? new CharSequence[0] : items);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
