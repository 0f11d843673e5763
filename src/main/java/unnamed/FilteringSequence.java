package unnamed;

import java.util.Iterator;

public final class FilteringSequence implements Sequence {
    public final FilteredSource source;
    public final SequenceFilter filter;

    public FilteringSequence(FilteredSource source, SequenceFilter filter) {
        this.source = source;
        this.filter = filter;
    }

    @Override
    public final Iterator iterator() {
        // Each call builds a new FilteringIterator from this object.
        return new FilteringIterator(this);
    }
}
