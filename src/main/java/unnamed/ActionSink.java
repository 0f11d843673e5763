/*
 * Marker interface that adds no members of its own to BaseProvider.
 */
package unnamed;

public interface ActionSink extends BaseProvider {}
