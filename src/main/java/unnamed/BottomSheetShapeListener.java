/*
 * Copies each animation frame's float value into the interpolation field of the bottom sheet shape
 * drawable's state.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Applies the animated value to the bottom sheet's shape drawable. */
public final class BottomSheetShapeListener implements ValueAnimator.AnimatorUpdateListener
{
    public final BottomSheetBehavior behavior;

    public BottomSheetShapeListener(BottomSheetBehavior behavior)
    {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        // The animator must produce Float values, or this cast fails.
        float animatedValue = (Float) animation.getAnimatedValue();
        CornerShapeDrawable shapeDrawable = behavior.shapeDrawable;
        // If behavior.shapeDrawable is null the update is dropped.
        if (shapeDrawable != null)
        {
            CornerShapeState state = shapeDrawable.state;
            // Only a changed value marks the shape and stroke dirty and invalidates the drawable,
            // so unchanged frames cause no redraw.
            if (state.interpolation != animatedValue)
            {
                state.interpolation = animatedValue;
                shapeDrawable.shapeDirty = true;
                shapeDrawable.strokeDirty = true;
                shapeDrawable.invalidateSelf();
            }
        }
    }
}
