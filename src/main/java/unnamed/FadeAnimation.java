package unnamed;

import android.animation.Animator;
import android.view.View;

import java.lang.ref.WeakReference;

/** A view's property animation; the view is held weakly and calls after it is gone do nothing. */
public final class FadeAnimation {
    public final WeakReference<View> viewRef;

    public FadeAnimation(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public FadeAnimation alpha(float value) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().alpha(value);
        }
        return this;
    }

    public void cancel() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    /** null removes the listener. */
    public FadeAnimation setListener(Animator.AnimatorListener listener) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setListener(listener);
        }
        return this;
    }
}
