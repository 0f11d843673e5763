package unnamed;

/** Common base of ActionSink and ViewMarker. */
public interface BaseProvider {
}
