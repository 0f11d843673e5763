/*
 * A menu whose items sit under one item of an owner menu. It shares the owner's context and
 * callback and reports the owner's root as its own. It keeps a header title, icon and view, and
 * forwards icon changes to the item that opens it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/** A submenu: the menu opened by item of the owner menu. */
public final class SubMenuBuilder extends MenuBuilder implements SubMenu {
    public final MenuBuilder owner;
    public final MenuItemImpl item;
    public CharSequence headerTitle;
    public Drawable headerIcon;
    public View headerView;

    public SubMenuBuilder(MenuBuilder owner, MenuItemImpl item) {
        super(owner.context);
        this.owner = owner;
        this.item = item;
        // The callback is copied once here, so a callback the owner sets later does not reach this
        // submenu.
        this.callback = owner.callback;
    }

    @Override
    public MenuBuilder getRootMenu() {
        // Goes through the owner, so a submenu of a submenu gets whatever the outermost owner
        // reports.
        return owner.getRootMenu();
    }

    /**
     * Resource forms resolve through the shared context, then use the direct setters.
     */
    @Override public SubMenu setHeaderTitle(int titleRes) { return setHeaderTitle(context.getString(titleRes)); }
    @Override public SubMenu setHeaderTitle(CharSequence title) { headerTitle = title; return this; }
    @Override public SubMenu setHeaderIcon(int iconRes) { return setHeaderIcon(context.getDrawable(iconRes)); }
    @Override public SubMenu setHeaderIcon(Drawable icon) { headerIcon = icon; return this; }
    @Override public SubMenu setHeaderView(View view) { headerView = view; return this; }

    @Override
    public void clearHeader() {
        headerTitle = null;
        headerIcon = null;
        headerView = null;
    }

    @Override public SubMenu setIcon(int iconRes) { item.setIcon(iconRes); return this; }
    @Override public SubMenu setIcon(Drawable icon) { item.setIcon(icon); return this; }
    @Override public MenuItem getItem() { return item; }
}
