package unnamed;

/** Shape of a CornerShapeDrawable: corners are cornerRadius * interpolation (0 square, 1 fully rounded). */
public final class CornerShapeState {
    public float interpolation = 1f;
    public float cornerRadius;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
}
