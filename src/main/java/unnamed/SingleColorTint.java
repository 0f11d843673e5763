/*
 * Holds one tint color. Builder copies it out and build makes a new tint from it, so changing a
 * builder never alters the tint it came from.
 */
package unnamed;

/** A single tint color; toBuilder().build() gives an equal, separate copy. */
public final class SingleColorTint implements TintSource {
    public final int color;

    public SingleColorTint(int color) {
        this.color = color;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.color = color;
        return builder;
    }

    public static final class Builder {
        public int color;

        public SingleColorTint build() {
            return new SingleColorTint(color);
        }
    }
}
