package unnamed;

/** Owner whose system bars follow a ConnectionStateView while it shows (an ActivityHolder). */
public interface VisibilityListener {
}
