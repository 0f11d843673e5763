package unnamed;

/** The owner of a ConnectionStateView, told when its auto-retry countdown runs out (an ActivityHolder). */
public interface StateCallback {
}
