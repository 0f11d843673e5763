package unnamed;

/** The sequence ChildIterable filters. */
public interface ChildSource extends Sequence {
}
