package unnamed;

/** A menu root and the listener told about it and its submenus. */
public final class MenuRoot {
    public final MenuBuilder root;
    public MenuListener listener;

    public MenuRoot(MenuBuilder root) {
        this.root = root;
    }
}
