package unnamed;

/** The function type of arity 8; ClassReference maps it to index 8. */
public interface Arity8Function extends FunctionType {
}
