package unnamed;

/** The function type of arity 22; ClassReference maps it to index 22. */
public interface Arity22Function extends FunctionType {
}
