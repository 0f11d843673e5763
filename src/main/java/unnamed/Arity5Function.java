package unnamed;

/** The function type of arity 5; ClassReference maps it to index 5. */
public interface Arity5Function extends FunctionType {
}
