package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Lets an InsetsCallback act as the view's platform insets listener: the platform insets are
 * wrapped (with the view's root data) and the callback's result is handed back to the platform.
 */
public final class InsetsListenerWrapper implements View.OnApplyWindowInsetsListener {
    public final View view;
    public final InsetsCallback listener;

    public InsetsListenerWrapper(View view, InsetsCallback listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Below API 30 the insets animation callback kept in the view's tag gets them too.
        if (Build.VERSION.SDK_INT < 30) {
            WindowInsetsHelper.applyCallbackInsets(insets, v);
        }
        return listener.onApplyWindowInsets(v, WindowInsetsWrapper.wrapForView(insets, v)).toWindowInsets();
    }
}
