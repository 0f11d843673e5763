package unnamed;

/** The function type of arity 14; ClassReference maps it to index 14. */
public interface Arity14Function extends FunctionType {
}
