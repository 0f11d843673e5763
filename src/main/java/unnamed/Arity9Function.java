package unnamed;

/** The function type of arity 9; ClassReference maps it to index 9. */
public interface Arity9Function extends FunctionType {
}
