package unnamed;

/** Marker implemented by PlaceholderImpl. */
public interface MarkerInterface {
}
