package unnamed;

/** The ints first, first + step, ... up to last, the final value the steps reach within end. */
public final class IndexRange {
    public final int last;

    /** step must be positive; an empty range (first >= end) keeps end as its last. */
    public IndexRange(int first, int end, int step) {
        this.last = first >= end ? end : end - (end - first) % step;
    }
}
