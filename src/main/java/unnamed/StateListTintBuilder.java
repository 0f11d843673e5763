package unnamed;

/** Collects the states and colors of a StateListTint: stateSpecs[i] gives values[i]. */
public final class StateListTintBuilder {
    public int stateCount;
    public ColorStateSource defaultValue;
    public int[][] stateSpecs;
    public ColorStateSource[] values;
}
