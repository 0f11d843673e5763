package unnamed;

import android.graphics.Path;

/** Builds one corner's outline: a start point on the left edge, then straight segments. */
public final class PathBuilder {
    public final Path path = new Path();
    public float startShadowAngle;
    public float endShadowAngle;

    /** Starts a new outline at (0, startY); the angles are where the corner's shadow begins and ends. */
    public void reset(float startY, float startShadowAngle, float endShadowAngle) {
        path.reset();
        path.moveTo(0f, startY);
        this.startShadowAngle = startShadowAngle;
        this.endShadowAngle = endShadowAngle;
    }

    public void lineTo(float x, float y) {
        path.lineTo(x, y);
    }
}
