package unnamed;

/** The function type of arity 6; ClassReference maps it to index 6. */
public interface Arity6Function extends FunctionType {
}
