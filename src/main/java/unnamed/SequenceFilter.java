package unnamed;

/** Decides which items of a FilteringSequence are kept. */
public interface SequenceFilter {
    boolean accept(Object item);
}
