package unnamed;

/** Told when a menu closes and when a submenu is about to open (onOpenSubMenu). */
public interface MenuListener {
    void dispatchMenuClosed(MenuBuilder menu, boolean allMenusAreClosing);

    /** True when the listener handled the submenu. */
    boolean onOpenSubMenu(MenuBuilder menu);
}
