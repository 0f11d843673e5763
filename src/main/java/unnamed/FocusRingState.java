/*
 * Holds the shareable settings of a FocusRingDrawable, so several drawables can be built from one
 * state. The copy constructor takes every field from another state. It rebuilds a SingleColorTint
 * or StateListTint, the padding rectangle and the state set, while the delegate and any other tint
 * are shared. newDrawable hands this state to a new FocusRingDrawable, and
 * getChangingConfigurations merges the delegate's flags with this state's own.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.material.focus.FocusRingDrawable;

import java.util.Arrays;

/** A {@link android.graphics.drawable.Drawable.ConstantState} for {@link FocusRingDrawable}. */
public final class FocusRingState extends Drawable.ConstantState {
  public int changingConfigurations = 0;
  public boolean enabled = false;
  /**
   * Integer fields start at Integer.MIN_VALUE and float fields at NaN; a copy keeps these defaults
   * wherever the source still has them.
   */
  public int strokeWidth = Integer.MIN_VALUE;
  public boolean hasPadding = false;
  public int paddingLeft = Integer.MIN_VALUE;
  public int paddingTop = Integer.MIN_VALUE;
  public int paddingRight = Integer.MIN_VALUE;
  public int paddingBottom = Integer.MIN_VALUE;
  public float gradientRatio = Float.NaN;
  public int alphaOverride = Integer.MIN_VALUE;
  public float alphaRatio = Float.NaN;
  public int insetLeft = Integer.MIN_VALUE;
  public float insetTop = Float.NaN;
  public int insetRight = Integer.MIN_VALUE;
  public float insetBottom = Float.NaN;
  public int radiusX = Integer.MIN_VALUE;
  public float radiusY = Float.NaN;
  public int styleIndex = Integer.MIN_VALUE;

  public Drawable.ConstantState delegate;
  public TintSource tint = null;
  public int intrinsicWidth = Integer.MIN_VALUE;
  public int intrinsicHeight = Integer.MIN_VALUE;
  public Rect padding = null;
  /**
   * Starts as FocusRingDrawable.DEFAULT_STATE_SET itself. The copy constructor always allocates a
   * fresh array from the source's, so the source's stateSet must not be null.
   */
  public int[] stateSet = FocusRingDrawable.DEFAULT_STATE_SET;

  /**
   * A null orig leaves every field at its declared default.
   */
  public FocusRingState(
      FocusRingState orig) {
    super();
    if (orig != null) {
      delegate = orig.delegate;
      changingConfigurations = orig.changingConfigurations;
      enabled = orig.enabled;
      strokeWidth = orig.strokeWidth;
      hasPadding = orig.hasPadding;
      paddingLeft = orig.paddingLeft;
      paddingTop = orig.paddingTop;
      paddingRight = orig.paddingRight;
      paddingBottom = orig.paddingBottom;
      gradientRatio = orig.gradientRatio;
      alphaOverride = orig.alphaOverride;
      alphaRatio = orig.alphaRatio;
      insetLeft = orig.insetLeft;
      insetTop = orig.insetTop;
      insetRight = orig.insetRight;
      insetBottom = orig.insetBottom;
      radiusX = orig.radiusX;
      radiusY = orig.radiusY;
      styleIndex = orig.styleIndex;
      intrinsicWidth = orig.intrinsicWidth;
      intrinsicHeight = orig.intrinsicHeight;
      // A single-colour tint is rebuilt through its builder rather than shared.
      if (orig.tint instanceof SingleColorTint) {
        tint = ((SingleColorTint) orig.tint).toBuilder().build();
      } else if (orig.tint instanceof StateListTint) {
        // Copies the state list so the new state does not share its arrays.
        StateListTint originalTintList = (StateListTint) orig.tint;
        StateListTintBuilder tintListBuilder = new StateListTintBuilder();
        tintListBuilder.stateCount = originalTintList.stateCount;
        tintListBuilder.defaultValue = originalTintList.defaultValue;
        // The new arrays take the source's full lengths, but only the first stateCount entries are
        // copied. For example, length 8 with stateCount 3 leaves the last 5 slots null. A
        // stateCount of 0 gives a null tint instead of an empty list.
        tintListBuilder.stateSpecs = new int[originalTintList.stateSpecs.length][];
        tintListBuilder.values = new SingleColorTint[originalTintList.values.length];
        System.arraycopy(originalTintList.stateSpecs, 0, tintListBuilder.stateSpecs, 0, tintListBuilder.stateCount);
        System.arraycopy(originalTintList.values, 0, tintListBuilder.values, 0, tintListBuilder.stateCount);
        tint = tintListBuilder.stateCount != 0 ? new StateListTint(tintListBuilder) : null;
      } else {
        // Any other tint, including null, is shared by reference.
        tint = orig.tint;
      }
      if (orig.padding != null) {
        padding = new Rect(orig.padding);
      }
      stateSet = Arrays.copyOf(orig.stateSet, orig.stateSet.length);
    }
  }

  @Override
  public int getChangingConfigurations() {
    // Bitwise OR of the delegate's flags (0 without a delegate) with this state's own
    // changingConfigurations.
    return (delegate != null ? delegate.getChangingConfigurations() : 0) | changingConfigurations;
  }

  @Override
  public Drawable newDrawable() {
    // No Resources are passed; the overload below forwards the caller's.
    return new FocusRingDrawable(this, null);
  }

  @Override
  public Drawable newDrawable(Resources res) {
    return new FocusRingDrawable(this, res);
  }
}
