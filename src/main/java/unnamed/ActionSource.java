package unnamed;

/** Marker of every function type (ValueProvider and the ArityNFunction interfaces). */
public interface ActionSource {
}
