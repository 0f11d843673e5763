package unnamed;

/** Decides which items of a ChildIterable are kept. */
public interface ChildFilter {
    boolean accept(Object item);
}
