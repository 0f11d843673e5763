/*
 * Runs after a splash animation ends, chosen by kind. For the fade-out it hides the overlay and
 * resets its alpha to full, so a later show starts opaque. For the mark's entrance it starts an
 * endless back-and-forth scale pulse and keeps it in the controller, where dismiss cancels it.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/** End actions of the splash: kind 0 the fade-out ended, kind 1 the mark's entrance ended. */
public final class SplashAnimationEnd implements Runnable {
    public final SplashController splash;
    public final int kind;

    public SplashAnimationEnd(SplashController splash, int kind) {
        this.splash = splash;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                splash.overlay.setVisibility(View.GONE);
                splash.overlay.setAlpha(1.0F);
                break;
            case 1: {
                // The mark breathes gently until the splash is dismissed.
                ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(splash.mark,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F, 1.04F),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F, 1.04F));
                pulse.setDuration(900L);
                pulse.setRepeatCount(ValueAnimator.INFINITE);
                pulse.setRepeatMode(ValueAnimator.REVERSE);
                // Stored before start so SplashController.dismiss finds it and cancels it.
                splash.animator = pulse;
                pulse.start();
                break;
            }
            default:
                // Only kinds 0 and 1 exist, and any other kind fails when run.
                throw new IllegalStateException("Unknown splash action " + kind);
        }
    }
}
