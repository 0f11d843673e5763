package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks the source of a ChildIterable and yields only the items its filter accepts. */
public final class ChildIterator implements Iterator {
    public final Iterator source;
    public final ChildFilter filter;
    /** -1 not looked ahead yet, 0 no more items, 1 nextItem holds the next accepted item. */
    public int state = -1;
    public Object nextItem;

    public ChildIterator(ChildIterable iterable) {
        this.source = iterable.source.iterator();
        this.filter = iterable.filter;
    }

    private void advance() {
        while (source.hasNext()) {
            Object item = source.next();
            if (filter.accept(item)) {
                nextItem = item;
                state = 1;
                return;
            }
        }
        state = 0;
    }

    @Override
    public boolean hasNext() {
        if (state == -1) {
            advance();
        }
        return state == 1;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object item = nextItem;
        nextItem = null;
        state = -1;
        return item;
    }
}
