package unnamed;

import java.util.Iterator;

/** A lazily iterated sequence; each call gives a fresh iterator. */
public interface Sequence {
    Iterator iterator();
}
