package unnamed;

/** A name bound to its host. */
public abstract class NamedBinding {
    public final BindingHost host;
    public final String name;

    public NamedBinding(BindingHost host, String name) {
        this.host = host;
        this.name = name;
    }
}
