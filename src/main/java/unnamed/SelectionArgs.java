package unnamed;

/** Argument class of the accessibility actions that take Selection arguments. */
public final class SelectionArgs {
}
