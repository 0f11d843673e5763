package unnamed;

/** A collection read by position, as ReadOnlyIterator walks it. */
public interface IndexedCollection {
    int getSize();

    Object get(int index);
}
