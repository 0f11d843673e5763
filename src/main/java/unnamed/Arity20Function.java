package unnamed;

/** The function type of arity 20; ClassReference maps it to index 20. */
public interface Arity20Function extends FunctionType {
}
