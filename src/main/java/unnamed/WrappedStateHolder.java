/*
 * Stores a ListenerHolder in a final field of a StateBaseClass subtype.
 */
package unnamed;

public final class WrappedStateHolder extends StateBaseClass {
    public final ListenerHolder wrapped;
    public WrappedStateHolder(ListenerHolder wrapped) {
        this.wrapped = wrapped;
    }
}
