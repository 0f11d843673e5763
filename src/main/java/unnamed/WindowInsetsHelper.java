package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.bellelin.app.R;

public abstract class WindowInsetsHelper {
    /**
     * Passes the insets to the listener stored in the view's
     * {@link R.id#tag_window_insets_animation_callback} tag, if any.
     *
     * @param insets The insets to be applied.
     * @param view The view whose listener should receive the insets.
     */
    public static void applyCallbackInsets(WindowInsets insets, View view) {
        // The tag must hold an OnApplyWindowInsetsListener or be empty. Any other object throws
        // ClassCastException.
        View.OnApplyWindowInsetsListener listener = (View.OnApplyWindowInsetsListener) view
                .getTag(R.id.tag_window_insets_animation_callback);
        if (listener != null) {
            listener.onApplyWindowInsets(view, insets);
        }
    }

    /**
     * Computes the system window insets of {@code view}; without platform insets the rect is
     * cleared and the given insets are returned unchanged.
     */
    public static WindowInsetsWrapper computeInsets(View view, WindowInsetsWrapper windowInsets, Rect rect) {
        WindowInsets other = windowInsets.toWindowInsets();
        if (other != null) {
            // rect receives the insets this view consumes, and the returned wrapper holds what
            // remains for its children.
            return WindowInsetsWrapper.wrapForView(view
                    .computeSystemWindowInsets(other, rect), view);
        } else {
            rect.setEmpty();
            return windowInsets;
        }
    }

    /**
     * Installs {@code listener} as the view's insets listener, or restores the tagged animation
     * callback listener when {@code listener} is null.
     */
    public static void setCompatListener(View view, InsetsCallback listener) {
        InsetsListenerWrapper wrapper = (listener != null)
                ? new InsetsListenerWrapper(view, listener) : null;
        // The tag below is written even when wrapper is null, which clears any previously stored
        // one.
        if (Build.VERSION.SDK_INT < 30) {
            // Below API 30 the wrapper is also kept in a tag.
            view.setTag(R.id.tag_on_apply_window_listener, wrapper);
        }
        // While compat dispatch is tagged, the view's own listener is left alone. Below API 30
        // only the tag changes.
        if (view.getTag(R.id.tag_compat_insets_dispatch) != null) {
            return;
        }
        if (wrapper != null) {
            view.setOnApplyWindowInsetsListener(wrapper);
        } else {
            // The tagged callback may itself be absent, in which case the view ends up with no
            // listener.
            view.setOnApplyWindowInsetsListener((View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback));
        }


    }
}
