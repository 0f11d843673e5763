package unnamed;

/** The function type of arity 10; ClassReference maps it to index 10. */
public interface Arity10Function extends FunctionType {
}
