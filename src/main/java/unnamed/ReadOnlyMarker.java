package unnamed;

/** Marks iterators and collections that refuse changes. */
public interface ReadOnlyMarker {
}
