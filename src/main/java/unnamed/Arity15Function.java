package unnamed;

/** The function type of arity 15; ClassReference maps it to index 15. */
public interface Arity15Function extends FunctionType {
}
