/*
 * Binding subtype that adds nothing and passes the host fragment and name straight to
 * NamedBinding.
 */
package unnamed;

public final class TypedNameBinding extends NamedBinding {
    public TypedNameBinding(Fragment host, String name) {
        super(host, name);
    }
}
