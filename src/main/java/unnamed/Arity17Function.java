package unnamed;

/** The function type of arity 17; ClassReference maps it to index 17. */
public interface Arity17Function extends FunctionType {
}
