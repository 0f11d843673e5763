package unnamed;

/** The function type of arity 2; ClassReference maps it to index 2. */
public interface Arity2Function extends FunctionType {
}
