package unnamed;

/** Argument class of the accessibility actions that take Progress arguments. */
public final class ProgressArgs {
}
