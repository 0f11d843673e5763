package unnamed;

import android.view.View;

/** Receives a view's window insets and returns what is left for its children. */
public interface InsetsCallback {
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}
