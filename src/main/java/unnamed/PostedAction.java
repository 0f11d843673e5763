package unnamed;

/**
 * Runs a hover on a cascaded menu item: the menu shown after the hovered one closes, and an
 * enabled item with a submenu opens it.
 */
public final class PostedAction implements Runnable {
    public final TaggedHolder owner;
    public final CascadingMenuInfo next;
    public final MenuItemImpl item;
    public final MenuBuilder menu;

    public PostedAction(TaggedHolder owner, CascadingMenuInfo next, MenuItemImpl item, MenuBuilder menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close();
        }
        if (item.isEnabled() && item.hasSubMenu()) {
            menu.performItemAction(item);
        }
    }
}
