/*
 * Holds one item's state in plain fields; fluent setters return this, and the owning MenuBuilder
 * reads the fields directly. Only setVisible on a real change, setShowAsAction, and a successful
 * action-view expand or collapse call menu.onItemsChanged. Title, icon, enabled and checked
 * changes do not. invoke is the first step of MenuBuilder.performItemAction, and expand and
 * collapse keep menu.expandedItem pointing at the open item.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/** An item of a MenuBuilder. Changes that alter the menu's visible items are reported to it. */
public final class MenuItemImpl implements MenuItem {
    public final MenuBuilder menu;
    public final int groupId;
    public final int itemId;
    public final int order;
    public CharSequence title;
    public CharSequence titleCondensed;
    public Drawable icon;
    public Intent intent;
    /**
     * The value 0 means no shortcut; findShortcutItem never matches it.
     */
    public char numericShortcut;
    /**
     * Stored in lower case, to match the lowercased key character in MenuBuilder.findShortcutItem.
     */
    public char alphabeticShortcut;
    public boolean checkable;
    public boolean checked;
    public boolean visible = true;
    public boolean enabled = true;
    /**
     * Attached by MenuBuilder.addSubMenu right after the item is created.
     */
    public SubMenuBuilder subMenu;
    public MenuItem.OnMenuItemClickListener clickListener;
    /**
     * Starts as the menu's defaultShowAsAction at creation.
     */
    public int showAsAction;
    public View actionView;
    public ActionProvider actionProvider;
    public MenuItem.OnActionExpandListener expandListener;
    public boolean actionViewExpanded;

    public MenuItemImpl(MenuBuilder menu, int groupId, int itemId, int order, CharSequence title, int showAsAction) {
        this.menu = menu;
        this.groupId = groupId;
        this.itemId = itemId;
        this.order = order;
        this.title = title;
        this.showAsAction = showAsAction;
    }

    /** Runs the item: its click listener first, then its intent; false when neither took it. */
    public boolean invoke() {
        // A listener returning false falls through to the intent.
        if (clickListener != null && clickListener.onMenuItemClick(this)) {
            return true;
        }
        if (intent != null) {
            // Started from the menu's context; the selection counts as handled once the activity
            // is started.
            menu.context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override public int getItemId() { return itemId; }
    @Override public int getGroupId() { return groupId; }
    @Override public int getOrder() { return order; }
    @Override public MenuItem setTitle(CharSequence title) { this.title = title; return this; }
    /**
     * The resource is resolved to text at once and stored as the title.
     */
    @Override public MenuItem setTitle(int title) { return setTitle(menu.context.getString(title)); }
    @Override public CharSequence getTitle() { return title; }
    @Override public MenuItem setTitleCondensed(CharSequence title) { this.titleCondensed = title; return this; }
    /**
     * Falls back to the full title when no condensed title is set.
     */
    @Override public CharSequence getTitleCondensed() { return titleCondensed != null ? titleCondensed : title; }
    @Override public MenuItem setIcon(Drawable icon) { this.icon = icon; return this; }
    @Override public MenuItem setIcon(int iconRes) { return setIcon(menu.context.getDrawable(iconRes)); }
    @Override public Drawable getIcon() { return icon; }
    @Override public MenuItem setIntent(Intent intent) { this.intent = intent; return this; }
    @Override public Intent getIntent() { return intent; }
    /**
     * Only the alphabetic shortcut is lowercased; the numeric one is stored as given.
     */
    @Override public MenuItem setShortcut(char numeric, char alpha) { numericShortcut = numeric; alphabeticShortcut = Character.toLowerCase(alpha); return this; }
    @Override public MenuItem setNumericShortcut(char numeric) { numericShortcut = numeric; return this; }
    @Override public char getNumericShortcut() { return numericShortcut; }
    @Override public MenuItem setAlphabeticShortcut(char alpha) { alphabeticShortcut = Character.toLowerCase(alpha); return this; }
    @Override public char getAlphabeticShortcut() { return alphabeticShortcut; }
    @Override public MenuItem setCheckable(boolean checkable) { this.checkable = checkable; return this; }
    @Override public boolean isCheckable() { return checkable; }
    @Override public MenuItem setChecked(boolean checked) { this.checked = checked; return this; }
    @Override public boolean isChecked() { return checked; }
    /**
     * Setting the current value changes nothing, so the menu's visible list is not marked stale.
     */
    @Override public MenuItem setVisible(boolean visible) { if (this.visible != visible) { this.visible = visible; menu.onItemsChanged(); } return this; }
    @Override public boolean isVisible() { return visible; }
    @Override public MenuItem setEnabled(boolean enabled) { this.enabled = enabled; return this; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public boolean hasSubMenu() { return subMenu != null; }
    @Override public SubMenu getSubMenu() { return subMenu; }
    @Override public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) { clickListener = listener; return this; }
    /** Items of this menu are not built for a context menu, so they carry no extra info. */
    @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return null; }
    /**
     * Notifies the menu even when the flags are unchanged.
     */
    @Override public void setShowAsAction(int flags) { showAsAction = flags; menu.onItemsChanged(); }
    @Override public MenuItem setShowAsActionFlags(int flags) { setShowAsAction(flags); return this; }
    @Override public MenuItem setActionView(View view) { actionView = view; return this; }
    /**
     * Inflated with no parent and not attached; the view is placed by whoever shows it.
     */
    @Override public MenuItem setActionView(int layout) { return setActionView(LayoutInflater.from(menu.context).inflate(layout, null, false)); }
    /**
     * Creates the view from the provider once and caches it in actionView; a view set directly
     * takes precedence.
     */
    @Override public View getActionView() { return actionView != null ? actionView : actionProvider != null ? (actionView = actionProvider.onCreateActionView(this)) : null; }
    /**
     * Drops the cached view so that the next getActionView asks the new provider.
     */
    @Override public MenuItem setActionProvider(ActionProvider provider) { actionProvider = provider; actionView = null; return this; }
    @Override public ActionProvider getActionProvider() { return actionProvider; }

    /** Expands the action view unless it is expanded, has none, or the listener refuses. */
    @Override public boolean expandActionView() {
        // getActionView may create the view from the provider as a side effect; the expand
        // listener is asked last and can veto.
        if (actionViewExpanded || getActionView() == null || (expandListener != null && !expandListener.onMenuItemActionExpand(this))) {
            return false;
        }
        actionViewExpanded = true;
        // The menu tracks one expanded item, so expanding another item replaces this pointer.
        menu.expandedItem = this;
        menu.onItemsChanged();
        return true;
    }

    @Override public boolean collapseActionView() {
        if (!actionViewExpanded || (expandListener != null && !expandListener.onMenuItemActionCollapse(this))) {
            return false;
        }
        actionViewExpanded = false;
        // Clears the menu's pointer only if it still names this item.
        if (menu.expandedItem == this) {
            menu.expandedItem = null;
        }
        menu.onItemsChanged();
        return true;
    }

    @Override public boolean isActionViewExpanded() { return actionViewExpanded; }
    @Override public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener listener) { expandListener = listener; return this; }

    @Override
    public String toString() {
        // A null title prints as an empty string.
        return title != null ? title.toString() : "";
    }
}
