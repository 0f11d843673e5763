package unnamed;

/** Argument class of the accessibility actions that take MoveWindow arguments. */
public final class MoveWindowArgs {
}
