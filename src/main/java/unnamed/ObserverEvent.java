package unnamed;

/** A lifecycle event that observer methods are registered for. */
public interface ObserverEvent {
}
