package unnamed;

/** Argument class of the accessibility actions that take SetText arguments. */
public final class SetTextArgs {
}
