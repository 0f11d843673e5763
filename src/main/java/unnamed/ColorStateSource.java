package unnamed;

/** A single tint color; toBuilder().build() gives an equal, separate copy. */
public final class ColorStateSource implements TintSource {
    public final int color;

    public ColorStateSource(int color) {
        this.color = color;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.color = color;
        return builder;
    }

    public static final class Builder {
        public int color;

        public ColorStateSource build() {
            return new ColorStateSource(color);
        }
    }
}
