package unnamed;

/** The function type of arity 11; ClassReference maps it to index 11. */
public interface Arity11Function extends FunctionType {
}
