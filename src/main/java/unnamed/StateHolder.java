package unnamed;

/** A menu root and the listener told about it and its submenus. */
public final class StateHolder {
    public final MenuBuilder root;
    public MenuListener listener;

    public StateHolder(MenuBuilder root) {
        this.root = root;
    }
}
