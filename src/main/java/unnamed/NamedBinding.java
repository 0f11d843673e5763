package unnamed;

/** A name bound to its host. */
public abstract class NamedBinding {
    public final Fragment host;
    public final String name;

    public NamedBinding(Fragment host, String name) {
        this.host = host;
        this.name = name;
    }
}
