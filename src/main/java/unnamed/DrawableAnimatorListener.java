/*
 * On each animator frame, invalidates the drawable only when its DrawableAnimationState reports
 * running, its mode is nonzero and the drawable is visible.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DrawableAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final AnimatedDrawable drawable;

    public final DrawableAnimationState state;

    public DrawableAnimatorListener(AnimatedDrawable drawable, DrawableAnimationState state) {
        this.drawable = drawable;
        this.state = state;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        DrawableAnimationState state = this.state;
        if (state.isRunning(true) && state.mode != 0 && this.drawable.isVisible()) {
            this.drawable.invalidateSelf();
        }
    }
}
