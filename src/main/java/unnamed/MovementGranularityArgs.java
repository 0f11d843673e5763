package unnamed;

/** Argument class of the accessibility actions that take MovementGranularity arguments. */
public final class MovementGranularityArgs {
}
