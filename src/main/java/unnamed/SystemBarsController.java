package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.bellelin.app.R;

/**
 * The system bar colours: the base theme from the app's colours, the page's theme (webTheme), an
 * override while an overlay is shown, and what fullscreen saved. Colours go to the window, the
 * two scrims behind the bars and the root view; changes fade over 200 ms.
 */
public final class SystemBarsController implements ValueAnimator.AnimatorUpdateListener {
    public final Activity activity;
    public View statusBarScrim;
    public View navigationBarScrim;
    public View rootView;

    public BarColors baseTheme;
    /** The page's latest colours; null until the page sets any. */
    public BarColors webTheme;
    /** The bars of an overlay (the connection state view); while set, the page's theme waits. */
    public BarColors overrideScheme;
    /** The theme on screen when fullscreen began. */
    public BarColors savedTheme;

    public boolean fullscreen;
    public int savedOrientation;
    public boolean savedKeepScreenOn;
    public int savedCutoutMode;

    public ValueAnimator colorAnimator;
    /** The colours on screen and the ones a running fade started from. */
    public BarColors shown;
    public BarColors fadeFrom;

    public SystemBarsController(Activity activity) {
        this.activity = activity;
        baseTheme = themeOf(activity.getColor(R.color.web_background));
    }

    private static BarColors themeOf(int color) {
        return new BarColors(color, color, BarColors.isLight(color), BarColors.isLight(color));
    }

    /** A CSS-style colour (#rgb, #rrggbb, #aarrggbb or a colour name); anything else is fallback. */
    public static int parseColor(String value, int fallback) {
        if (value == null) return fallback;
        String v = value.trim();
        if (v.length() == 4 && v.charAt(0) == '#') {
            v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
        }
        try {
            return Color.parseColor(v);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /** Puts {@code theme} on the bars: icon brightness at once, colours with a fade. */
    public void apply(BarColors theme) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                int light = (theme.statusLight ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0)
                        | (theme.navLight ? WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS : 0);
                controller.setSystemBarsAppearance(light, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        } else {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility()
                    & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            if (theme.statusLight) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (theme.navLight && Build.VERSION.SDK_INT >= 26) flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            decor.setSystemUiVisibility(flags);
        }
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        BarColors from = shown;
        shown = theme;
        if (from == null || from.equals(theme)) {
            paint(theme.statusBarColor, theme.navigationBarColor);
            return;
        }
        fadeFrom = from;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200L);
        animator.addUpdateListener(this);
        colorAnimator = animator;
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        ArgbEvaluator argb = new ArgbEvaluator();
        paint((Integer) argb.evaluate(fraction, fadeFrom.statusBarColor, shown.statusBarColor),
                (Integer) argb.evaluate(fraction, fadeFrom.navigationBarColor, shown.navigationBarColor));
    }

    private void paint(int statusColor, int navColor) {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navColor);
        if (statusBarScrim != null) statusBarScrim.setBackgroundColor(statusColor);
        if (navigationBarScrim != null) navigationBarScrim.setBackgroundColor(navColor);
        if (rootView != null) rootView.setBackgroundColor(navColor);
    }

    /**
     * Re-reads the base colour (it follows night mode) and puts the current theme on the bars
     * again, after focus returns or the configuration changed.
     */
    public void refresh() {
        baseTheme = themeOf(activity.getColor(R.color.web_background));
        BarColors theme = overrideScheme != null ? overrideScheme
                : webTheme != null ? webTheme
                : fullscreen && savedTheme != null ? savedTheme : baseTheme;
        shown = null;
        apply(theme);
    }

    /** Leaves fullscreen: orientation, keep-screen-on, cutout mode, bars and theme as saved. */
    public void exitFullscreen() {
        if (!fullscreen) return;
        fullscreen = false;
        Window window = activity.getWindow();
        activity.setRequestedOrientation(savedOrientation);
        if (!savedKeepScreenOn) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = savedCutoutMode;
            window.setAttributes(attributes);
        }
        BarsControllerBase.forWindow(window).showBars();
        BarColors theme = webTheme != null ? webTheme : savedTheme;
        savedTheme = null;
        if (theme != null && overrideScheme == null) {
            apply(theme);
        }
    }
}
