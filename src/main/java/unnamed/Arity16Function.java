package unnamed;

/** The function type of arity 16; ClassReference maps it to index 16. */
public interface Arity16Function extends FunctionType {
}
