package unnamed;

/** Told when a menu closes and when a submenu is about to open (handleBack). */
public interface MenuListener {
    void dispatchMenuClosed(MenuBuilder menu, boolean allMenusAreClosing);

    /** True when the listener handled the submenu. */
    boolean handleBack(MenuBuilder menu);
}
