package unnamed;

/** The function type of arity 12; ClassReference maps it to index 12. */
public interface Arity12Function extends FunctionType {
}
