package unnamed;

/** A tint chosen by state: the first of stateCount specs that matches gives the color, else defaultValue. */
public final class StateListTint implements TintSource {
    public final int stateCount;
    public final SingleColorTint defaultValue;
    public final int[][] stateSpecs;
    public final SingleColorTint[] values;

    public StateListTint(StateListTintBuilder builder) {
        this.stateCount = builder.stateCount;
        this.defaultValue = builder.defaultValue;
        this.stateSpecs = builder.stateSpecs;
        this.values = builder.values;
    }
}
