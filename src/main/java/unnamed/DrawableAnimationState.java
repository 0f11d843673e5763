package unnamed;

import android.animation.ValueAnimator;

/** The show and hide animators of an AnimatedDrawable; mode 0 means it does not animate. */
public final class DrawableAnimationState {
    public int mode;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;

    /** Whether the show animation runs, or, with includeHide, the hide animation. */
    public boolean isRunning(boolean includeHide) {
        return (showAnimator != null && showAnimator.isRunning())
                || (includeHide && hideAnimator != null && hideAnimator.isRunning());
    }
}
