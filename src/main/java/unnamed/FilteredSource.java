package unnamed;

/** The sequence FilteringSequence filters. */
public interface FilteredSource extends Sequence {
}
