package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

/** Utility class for wrapping usages of {@link EdgeEffect} methods. */
public abstract class EdgeEffectCompat {

  /** A version safe way of creating the EdgeEffect. */
  public static EdgeEffect createEdgeEffect(Context context, AttributeSet attrs) {
    // Any Throwable, including a missing two-argument constructor on older platforms, falls back
    // to the constructor that drops attrs.
    try {
      return new EdgeEffect(context, attrs);
    } catch (Throwable t) {
      // Do nothing, just use the EdgeEffect(Context)
    }
    return new EdgeEffect(context);
  }

  /**
   * A version safe way of getting the distance of the EdgeEffect.
   */
  public static float getDistanceSafe(EdgeEffect edgeEffect) {
    // When getDistance is unavailable, callers get 0.
    try {
      return edgeEffect.getDistance();
    } catch (Throwable t) {
      // Do nothing, use the fallback.
    }
    // approximate fallback where getDistance() is unavailable.
    return 0;
  }

  /**
   * A version safe way of accessing EdgeEffect.onPullDistance().
   */
  public static float pullDistanceSafe(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
    try {
      return edgeEffect.onPullDistance(deltaDistance, displacement);
    } catch (Throwable t) {
      // Do nothing, use the fallback.
    }
    // The pull is still applied through onPull, but 0 is reported as consumed, so callers cannot
    // rely on the return value.
    edgeEffect.onPull(deltaDistance, displacement);
    // approximate fallback where onPullDistance() is unavailable.
    return 0;
  }
}
