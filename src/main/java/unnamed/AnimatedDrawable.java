package unnamed;

import android.graphics.drawable.Drawable;

/** A drawable redrawn on every frame of its DrawableAnimationState's animation. */
public abstract class AnimatedDrawable extends Drawable {
}
