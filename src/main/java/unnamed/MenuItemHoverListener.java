package unnamed;

import android.view.MenuItem;

/** Hover over menu items: entering schedules the item's submenu, leaving cancels it. */
public interface MenuItemHoverListener {
    void cancelPending(MenuBuilder menu, MenuItem item);

    void scheduleDispatch(MenuBuilder menu, MenuItemImpl item);
}
