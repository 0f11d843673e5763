package unnamed;

import android.view.View;

import java.util.WeakHashMap;

/** View helpers: one fade animator per view, kept while the view lives. */
public final class ViewSupport {
    public static final WeakHashMap<View, FadeAnimation> animators = new WeakHashMap<>();

    public static FadeAnimation animate(View view) {
        FadeAnimation animation = animators.get(view);
        if (animation == null) {
            animation = new FadeAnimation(view);
            animators.put(view, animation);
        }
        return animation;
    }
}
