package unnamed;

/** Argument class of the accessibility actions that take ScrollToPosition arguments. */
public final class ScrollToPositionArgs {
}
