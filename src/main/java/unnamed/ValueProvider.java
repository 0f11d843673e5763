package unnamed;

/**
 * A zero-argument function type. ClassReference maps it to index 0.
 */
public interface ValueProvider extends ActionSource {
  Object getValue();
}
