package unnamed;

import android.view.WindowInsets;

public final class InsetsApiHelper {
    /** A builder of platform insets that starts empty. */
    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }
}
