package unnamed;

/** The function type of arity 4; ClassReference maps it to index 4. */
public interface Arity4Function extends FunctionType {
}
