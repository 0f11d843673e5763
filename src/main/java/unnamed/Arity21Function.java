package unnamed;

/** The function type of arity 21; ClassReference maps it to index 21. */
public interface Arity21Function extends FunctionType {
}
