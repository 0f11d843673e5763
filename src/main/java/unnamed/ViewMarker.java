/*
 * Interface extending BaseProvider that adds no members of its own.
 */
package unnamed;

public interface ViewMarker extends BaseProvider {
}
