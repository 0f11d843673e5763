/*
 * Pairs a child source with a filter as a Sequence, and each iterator() call returns a new
 * ChildIterator built over this object.
 */
package unnamed;

import java.util.Iterator;

public final class ChildIterable implements Sequence {
    public final ChildSource source;
    public final ChildFilter filter;

    public ChildIterable(ChildSource source, ChildFilter filter) {
        this.source = source;
        this.filter = filter;
    }

    @Override
    public final Iterator iterator() {
        return new ChildIterator(this);
    }
}
