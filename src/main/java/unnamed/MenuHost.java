package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host of a menu bar: its dispatcher holds the MenuFilters asked in turn about item clicks, and a
 * mode change collapses the menu's expanded action view.
 */
public class MenuHost implements MenuItemClickListener {
    public final Dispatcher dispatcher = new Dispatcher();

    public void collapse(MenuBuilder menu) {
        if (menu.expandedItem != null) {
            menu.expandedItem.collapseActionView();
        }
    }

    public static final class Dispatcher {
        public final Filters filters = new Filters();
    }

    public static final class Filters {
        public final CopyOnWriteArrayList<MenuFilter> items = new CopyOnWriteArrayList<>();
    }
}
