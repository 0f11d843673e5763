package unnamed;

import android.animation.Animator;
import android.view.View;

/** The brand overlay shown over the WebView until the first page is painted. */
public final class SplashController {
    public final View overlay;
    public final View mark;
    public boolean started;
    /** The mark's pulse while the splash waits; cancelled when the splash goes away. */
    public Animator animator;

    public SplashController(View overlay, View mark) {
        this.overlay = overlay;
        this.mark = mark;
    }

    /** Shows the overlay at once, without the entrance animation. */
    public void showImmediately() {
        started = true;
        overlay.animate().cancel();
        mark.animate().cancel();
        overlay.setAlpha(1.0F);
        overlay.setVisibility(View.VISIBLE);
        mark.setAlpha(1.0F);
        mark.setScaleX(1.0F);
        mark.setScaleY(1.0F);
    }

    /** Fades the overlay out; it is hidden when the fade ends. */
    public void dismiss() {
        Animator pulse = animator;
        if (pulse != null) {
            pulse.cancel();
            animator = null;
        }
        overlay.animate().cancel();
        mark.animate().cancel();
        overlay.setClickable(false);
        overlay.setFocusable(false);
        overlay.animate().alpha(0.0F).setDuration(220L).withEndAction(new SplashAnimationEnd(this, 0)).start();
    }
}
