/*
 * Keeps every item in allItems, sorted by order, and derives the visible list items lazily. Each
 * structural or visibility change goes through onItemsChanged, which marks the list stale, or only
 * records the change while dispatch is stopped; updateItems rebuilds the list on demand. A
 * selection from performShortcut or performIdentifierAction reaches performItemAction. That method
 * tries the item's own invoke, then the callback, then opens the item's submenu. MenuItemImpl
 * calls back into this menu on visibility, show-as-action and action-view changes, and
 * expandedItem records the item whose action view close must collapse.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own menu: items kept by order, selections reported to the callback. Between
 * stopDispatchingItemsChanged() and startDispatchingItemsChanged() changes to the items are held
 * back and the visible list is refreshed only after startDispatchingItemsChanged().
 */
public class MenuBuilder implements SupportMenu {
    /**
     * Used to resolve string resources and reach the package manager; items also use it to start
     * their intents and load drawables.
     */
    public final Context context;
    /** Show-as-action flags that new items get. */
    public int defaultShowAsAction;
    /**
     * May be null; every use checks for that first.
     */
    public MenuBuilderCallback callback;
    /**
     * Sorted by non-decreasing order; items with equal order keep the order in which they were
     * added.
     */
    public final ArrayList<MenuItemImpl> allItems = new ArrayList<>();
    /** The visible items as of the last updateItems(). */
    public final ArrayList<MenuItemImpl> items = new ArrayList<>();
    /**
     * The item whose action view is expanded, set and cleared by MenuItemImpl's expand and
     * collapse.
     */
    public MenuItemImpl expandedItem;
    /**
     * Starts true, so the first updateItems builds the visible list.
     */
    public boolean itemsChanged = true;
    public boolean dispatchStopped;
    /**
     * Set when a change arrives while dispatch is stopped; itemsChanged is left untouched until
     * dispatch starts again.
     */
    public boolean changedWhileStopped;
    public boolean qwertyMode;

    public MenuBuilder(Context context) {
        this.context = context;
    }

    /** Stops reporting item changes until startDispatchingItemsChanged(). */
    public final void stopDispatchingItemsChanged() {
        // A second stop does nothing, so a change recorded after the first stop is not lost.
        if (!dispatchStopped) {
            dispatchStopped = true;
            changedWhileStopped = false;
        }
    }

    /** Reports the changes held back since stopDispatchingItemsChanged(). */
    public final void startDispatchingItemsChanged() {
        // Stops do not nest: one start ends any number of earlier stops.
        dispatchStopped = false;
        if (changedWhileStopped) {
            changedWhileStopped = false;
            // dispatchStopped is already false here, so this call sets itemsChanged.
            onItemsChanged();
        }
    }

    public final void onItemsChanged() {
        // While dispatch is stopped, itemsChanged is not set, so updateItems keeps returning the
        // old list until startDispatchingItemsChanged runs.
        if (dispatchStopped) {
            changedWhileStopped = true;
        } else {
            itemsChanged = true;
        }
    }

    /** Rebuilds the visible items list if the items changed since the last call. */
    public final void updateItems() {
        if (!itemsChanged) {
            return;
        }
        items.clear();
        for (MenuItemImpl item : allItems) {
            if (item.isVisible()) {
                items.add(item);
            }
        }
        itemsChanged = false;
    }

    public final MenuItemImpl addItem(int groupId, int itemId, int order, CharSequence title) {
        MenuItemImpl item = new MenuItemImpl(this, groupId, itemId, order, title, defaultShowAsAction);
        // Walks back from the end past items with a greater order. Example: for orders [0, 5, 5,
        // 10] and a new 5, the index goes from 4 to 3 and stops at the existing 5, giving [0, 5,
        // 5, new 5, 10].
        int index = allItems.size();
        while (index > 0 && allItems.get(index - 1).order > order) {
            index--;
        }
        allItems.add(index, item);
        onItemsChanged();
        return item;
    }

    /**
     * Selects an item: its own listener or intent first, then the callback; an item with a submenu
     * that nobody handled is opened through the callback's mode change.
     */
    public final boolean performItemAction(MenuItem menuItem) {
        MenuItemImpl item = (MenuItemImpl) menuItem;
        // A null from findItem with an unknown id, or a disabled item, yields false and runs
        // nothing.
        if (item == null || !item.isEnabled()) {
            return false;
        }
        // Short-circuits, so the callback is not asked when the item's listener or intent took the
        // selection.
        boolean handled = item.invoke() || (callback != null && callback.onMenuItemSelected(this, item));
        // The submenu opens only when a callback exists; it then counts as handled.
        if (!handled && item.hasSubMenu() && callback != null) {
            callback.onMenuModeChange(item.subMenu);
            handled = true;
        }
        return handled;
    }

    @Override public MenuItem add(CharSequence title) { return addItem(0, 0, 0, title); }
    @Override public MenuItem add(int titleRes) { return addItem(0, 0, 0, context.getString(titleRes)); }
    @Override public MenuItem add(int groupId, int itemId, int order, CharSequence title) { return addItem(groupId, itemId, order, title); }
    @Override public MenuItem add(int groupId, int itemId, int order, int titleRes) { return addItem(groupId, itemId, order, context.getString(titleRes)); }
    @Override public SubMenu addSubMenu(CharSequence title) { return addSubMenu(0, 0, 0, title); }
    @Override public SubMenu addSubMenu(int titleRes) { return addSubMenu(0, 0, 0, context.getString(titleRes)); }
    @Override public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) { return addSubMenu(groupId, itemId, order, context.getString(titleRes)); }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        MenuItemImpl item = addItem(groupId, itemId, order, title);
        // The item is added and sorted first, and the submenu is then attached to it.
        item.subMenu = new SubMenuBuilder(this, item);
        return item.subMenu;
    }

    /** Adds one item per activity that handles the intent (specifics first), as the platform menu does. */
    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
            Intent intent, int flags, MenuItem[] outSpecificItems) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivityOptions(caller, specifics, intent, 0);
        // A null result is treated as no matches, so only the group removal below can take effect.
        int count = infos != null ? infos.size() : 0;
        // Without FLAG_APPEND_TO_GROUP, the group's earlier items are replaced rather than kept.
        if ((flags & FLAG_APPEND_TO_GROUP) == 0) {
            removeGroup(groupId);
        }
        for (int i = 0; i < count; i++) {
            ResolveInfo info = infos.get(i);
            // A negative specificIndex means the activity matched the general intent; otherwise a
            // copy of the matching specifics entry is used.
            Intent itemIntent = new Intent(info.specificIndex < 0 ? intent : specifics[info.specificIndex]);
            // Pinning the component makes invoke start exactly this activity rather than resolving
            // the intent again.
            itemIntent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
            MenuItem item = add(groupId, itemId, order, info.loadLabel(pm)).setIcon(info.loadIcon(pm)).setIntent(itemIntent);
            if (outSpecificItems != null && info.specificIndex >= 0) {
                outSpecificItems[info.specificIndex] = item;
            }
        }
        return count;
    }

    @Override
    public void removeItem(int id) {
        MenuItem item = findItem(id);
        // findItem also searches submenus, but remove only looks in allItems, so an id found only
        // in a submenu removes nothing and reports no change.
        if (item != null && allItems.remove(item)) {
            onItemsChanged();
        }
    }

    @Override
    public void removeGroup(int groupId) {
        // Walks backwards, so removing at index i does not shift the items still to be checked.
        for (int i = allItems.size() - 1; i >= 0; i--) {
            if (allItems.get(i).groupId == groupId) {
                allItems.remove(i);
                onItemsChanged();
            }
        }
    }

    @Override
    public void clear() {
        allItems.clear();
        // The expanded item is forgotten without calling collapseActionView on it.
        expandedItem = null;
        onItemsChanged();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        for (MenuItemImpl item : allItems) {
            if (item.groupId == group) {
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        for (MenuItemImpl item : allItems) {
            if (item.groupId == group) {
                // MenuItemImpl.setVisible reports to this menu only when the value actually
                // changes.
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (MenuItemImpl item : allItems) {
            if (item.groupId == group) {
                // Enabled state does not change the visible list; performItemAction and
                // findShortcutItem read it at selection time.
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        // Reads allItems directly rather than the cached list, so the answer is current even while
        // items is stale.
        for (MenuItemImpl item : allItems) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** Looks in submenus too. */
    @Override
    public MenuItem findItem(int id) {
        // Checks each item's own id before searching its submenu, and returns the first match in
        // order.
        for (MenuItemImpl item : allItems) {
            if (item.itemId == id) {
                return item;
            }
            if (item.subMenu != null) {
                MenuItem found = item.subMenu.findItem(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override public int size() { return allItems.size(); }
    @Override public MenuItem getItem(int index) { return allItems.get(index); }

    /** The menu at the top of this menu's submenu chain. */
    public MenuBuilder getRootMenu() {
        return this;
    }

    /** Hiding a menu closes it. */
    public final void setVisible(boolean visible) {
        if (!visible) {
            // Showing the menu (visible true) does nothing here.
            close();
        }
    }

    /** Collapses the expanded action view, if any. */
    @Override
    public void close() {
        // The collapse can be refused by the item's expand listener, and expandedItem then stays
        // set.
        if (expandedItem != null) {
            expandedItem.collapseActionView();
        }
    }

    /** The enabled item whose shortcut (numeric or alphabetic, by the qwerty mode) is the key's character. */
    public final MenuItemImpl findShortcutItem(int keyCode, KeyEvent event) {
        // getUnicodeChar is 0 for keys with no character, and the shortcut != 0 test keeps such
        // keys from matching items that have no shortcut. Shift+A gives 'A', which becomes 'a' and
        // matches alphabetic shortcuts, since those are stored in lower case.
        char key = Character.toLowerCase((char) event.getUnicodeChar());
        for (MenuItemImpl item : allItems) {
            char shortcut = qwertyMode ? item.alphabeticShortcut : item.numericShortcut;
            if (item.isEnabled() && shortcut != 0 && shortcut == key) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        MenuItemImpl item = findShortcutItem(keyCode, event);
        boolean handled = item != null && performItemAction(item);
        // The menu closes when the flag is set, whether or not an item handled the key.
        if ((flags & FLAG_ALWAYS_PERFORM_CLOSE) != 0) {
            close();
        }
        return handled;
    }

    @Override public boolean isShortcutKey(int keyCode, KeyEvent event) { return findShortcutItem(keyCode, event) != null; }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        // An unknown id makes findItem return null and the result false; the menu still closes
        // unless FLAG_PERFORM_NO_CLOSE is set.
        boolean handled = performItemAction(findItem(id));
        if ((flags & FLAG_PERFORM_NO_CLOSE) == 0) {
            close();
        }
        return handled;
    }

    @Override public void setQwertyMode(boolean isQwerty) { qwertyMode = isQwerty; }
}
