package unnamed;

/** The function type of arity 18; ClassReference maps it to index 18. */
public interface Arity18Function extends FunctionType {
}
