package unnamed;

/** The function type of arity 3; ClassReference maps it to index 3. */
public interface Arity3Function extends FunctionType {
}
