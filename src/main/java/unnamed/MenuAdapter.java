/*
 * Lists a MenuView's menu items while leaving out the item that is currently expanded.
 * expandedIndex is recomputed on construction and on each notifyDataSetChanged. getCount and
 * getItem refresh the menu's items first, then use that index to shrink the count and shift
 * positions past the gap.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bellelin.app.R;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {
    public final MenuView menuHost;
    /**
     * A value of -1 means no item is expanded and every item is listed.
     */
    public int expandedIndex = -1;

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    public MenuAdapter(MenuView menuView) {
        super();
        this.menuHost = menuView;
        findExpandedIndex();
    }

    @Override
    public final void notifyDataSetChanged() {
        findExpandedIndex();
        super.notifyDataSetChanged();
    }

    // Finds the index of the expanded item, which is left out of the list.
    public final void findExpandedIndex() {
        MenuItemImpl expandedItem = this.menuHost.menu.expandedItem;
        if (expandedItem != null) {
            this.menuHost.menu.updateItems();
            ArrayList<MenuItemImpl> items = this.menuHost.menu.items;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i) == expandedItem) {
                    this.expandedIndex = i;
                    return;
                }
            }
        }
        // Reached when nothing is expanded or the expanded item is not in the list.
        this.expandedIndex = -1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A row is inflated only when no recycled view is given, and its root must be a
            // MenuItemView for the cast below.
            view = this.menuHost.inflater.inflate(R.layout.abc_list_menu_item_layout, viewGroup, false);
        }
        ((MenuItemView) view).bind(getItem(position));
        return view;
    }

    @Override
    public final MenuItemImpl getItem(int position) {
        this.menuHost.menu.updateItems();
        ArrayList<MenuItemImpl> items = this.menuHost.menu.items;
        int expandedIndex = this.expandedIndex;
        // Positions at or past the gap shift by one: with items A, B, C and B expanded at index 1,
        // position 1 returns C.
        if (expandedIndex >= 0 && position >= expandedIndex) {
            position++;
        }
        return items.get(position);
    }

    @Override
    public final int getCount() {
        this.menuHost.menu.updateItems();
        int size = this.menuHost.menu.items.size();
        if (this.expandedIndex < 0) {
            return size;
        }
        return size - 1;
    }
}
