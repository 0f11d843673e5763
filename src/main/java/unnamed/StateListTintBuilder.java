package unnamed;

/** Collects the states and colors of a StateListTint: stateSpecs[i] gives values[i]. */
public final class StateListTintBuilder {
    public int stateCount;
    public SingleColorTint defaultValue;
    public int[][] stateSpecs;
    public SingleColorTint[] values;
}
