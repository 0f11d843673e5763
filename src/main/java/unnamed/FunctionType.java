package unnamed;

/** Marker of every function type (Arity0Function and the ArityNFunction interfaces). */
public interface FunctionType {
}
