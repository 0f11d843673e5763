package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class RootInsetsHelper {
    /** The insets the view's window root received, with the root's visible area; null before any. */
    public static WindowInsetsWrapper getRootInsets(View view) {
        WindowInsets rootInsets = view.getRootWindowInsets();
        if (rootInsets == null) {
            return null;
        }
        WindowInsetsWrapper root = new WindowInsetsWrapper(rootInsets);
        root.impl.copyRootViewBounds(view.getRootView());
        return root;
    }
}
