package unnamed;

/** The function type of arity 1; ClassReference maps it to index 1. */
public interface Arity1Function extends FunctionType {
}
