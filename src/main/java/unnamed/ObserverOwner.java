package unnamed;

/** Owner of a lifecycle: passed to observer methods, and what a fragment's view-owner observer receives. */
public interface ObserverOwner {
}
