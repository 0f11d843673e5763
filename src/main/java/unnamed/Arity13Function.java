package unnamed;

/** The function type of arity 13; ClassReference maps it to index 13. */
public interface Arity13Function extends FunctionType {
}
