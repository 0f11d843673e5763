/*
 * An ImageView that passes its own animation start and end callbacks to an optional
 * Animation.AnimationListener, and recolors a ShapeDrawable background.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;

public final class AnimatedImageView extends ImageView {
    /**
     * The last color applied to a ShapeDrawable background; it keeps its old value, initially 0,
     * when the background is of any other type.
     */
    public int backgroundColor;

    public Animation.AnimationListener animationListener;

    public AnimatedImageView(Context context) {
        super(context);
    }

    @Override
    public final void setBackgroundColor(int color) {
        // Super is not called, so with a background that is not a ShapeDrawable the call changes
        // nothing.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable)getBackground()).getPaint().setColor(color);
            backgroundColor = color;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onAnimationStart() {
        super.onAnimationStart();
        // The listener gets the view's current animation from getAnimation(), which may be null.
        if (animationListener != null)
            animationListener.onAnimationStart(getAnimation());
    }

    @Override
    public final void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null)
            animationListener.onAnimationEnd(getAnimation());
    }

}
