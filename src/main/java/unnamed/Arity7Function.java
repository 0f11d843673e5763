package unnamed;

/** The function type of arity 7; ClassReference maps it to index 7. */
public interface Arity7Function extends FunctionType {
}
