package unnamed;

import android.view.WindowInsets;

/** Insets backed by the platform's WindowInsets, which the wrapper converts back to. */
public class InsetsImplPlatform extends InsetsImpl {
    public final WindowInsets platformInsets;

    public InsetsImplPlatform(WindowInsetsWrapper host, WindowInsets platformInsets) {
        super(host);
        this.platformInsets = platformInsets;
    }
}
