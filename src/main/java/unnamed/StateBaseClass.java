package unnamed;

/** Base of WrappedStateHolder. */
public abstract class StateBaseClass {
}
