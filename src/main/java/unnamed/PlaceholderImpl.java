/*
 * Empty implementation of MarkerInterface that adds no state or behavior.
 */
package unnamed;

public final class PlaceholderImpl implements MarkerInterface {
}
