/*
 * Sizes the two bar scrims and the content's margins on each insets dispatch. The scrims take the
 * top and bottom system bar heights. On API 30 and up, the content's margins take the system bars,
 * cutout and keyboard together; before that they take the system window insets. Layout params are
 * set again only when a value changed, and the insets are returned unchanged.
 */
package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

/**
 * Edge-to-edge layout: the status bar scrim is as tall as the top system bar, the navigation
 * bar scrim as the bottom one, and the WebView sits between them (clear of cutouts and the
 * keyboard), so the page itself sees no insets.
 */
public final class ScrimInsetsListener implements InsetsCallback {
    public final View statusBarScrim;
    public final View navigationBarScrim;
    public final View content;

    public ScrimInsetsListener(View statusBarScrim, View navigationBarScrim, View content) {
        this.statusBarScrim = statusBarScrim;
        this.navigationBarScrim = navigationBarScrim;
        this.content = content;
    }

    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
        WindowInsets platform = insets.toWindowInsets();
        // toWindowInsets may give null, and then nothing is resized.
        if (platform == null) return insets;
        int barTop, barBottom, left, top, right, bottom;
        if (Build.VERSION.SDK_INT >= 30) {
            Insets bars = platform.getInsets(WindowInsets.Type.systemBars());
            // Requesting several types gives the largest inset per side. With a 24 px status bar
            // and a 60 px top cutout, barTop is 24 while top is 60, so the scrim covers the bar
            // and the content starts below the cutout.
            Insets safe = platform.getInsets(WindowInsets.Type.systemBars()
                    | WindowInsets.Type.displayCutout() | WindowInsets.Type.ime());
            barTop = bars.top;
            barBottom = bars.bottom;
            left = safe.left;
            top = safe.top;
            right = safe.right;
            bottom = safe.bottom;
        } else {
            // Older levels have no per-type insets, so the bar values double as the safe area.
            barTop = top = platform.getSystemWindowInsetTop();
            barBottom = bottom = platform.getSystemWindowInsetBottom();
            left = platform.getSystemWindowInsetLeft();
            right = platform.getSystemWindowInsetRight();
        }
        setHeight(statusBarScrim, barTop);
        setHeight(navigationBarScrim, barBottom);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            // Comparing first avoids calling setLayoutParams, which requests a new layout, when
            // nothing changed.
            if (margins.leftMargin != left || margins.topMargin != top
                    || margins.rightMargin != right || margins.bottomMargin != bottom) {
                margins.setMargins(left, top, right, bottom);
                content.setLayoutParams(margins);
            }
        }
        return insets;
    }

    private static void setHeight(View scrim, int height) {
        // A missing scrim is skipped, and the other scrim and the margins are still applied.
        if (scrim == null) return;
        ViewGroup.LayoutParams params = scrim.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            scrim.setLayoutParams(params);
        }
    }
}
