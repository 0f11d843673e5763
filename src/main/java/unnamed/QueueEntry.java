package unnamed;

/** A menu shown in a cascade of menus. */
public final class QueueEntry {
    public final MenuBuilder menu;

    public QueueEntry(MenuBuilder menu) {
        this.menu = menu;
    }
}
