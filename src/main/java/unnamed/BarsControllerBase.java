package unnamed;

import android.os.Build;
import android.view.Window;

/** Hides and shows the system bars of a window; one subclass per platform generation. */
public abstract class BarsControllerBase {
    public final Window window;
    public final ProviderHolder keyboard;

    public BarsControllerBase(Window window, ProviderHolder keyboard) {
        this.window = window;
        this.keyboard = keyboard;
    }

    /**
     * WindowInsetsController's BEHAVIOR_ values: 0 show on touch, 1 show by swipe (legacy immersive),
     * 2 show transiently by swipe (legacy immersive sticky).
     */
    public abstract void setBarsBehavior(int behavior);

    public abstract void hideBars();

    public abstract void showBars();

    /** The controller for this SDK, picked as setFullscreen picks it. */
    public static BarsControllerBase forWindow(Window window) {
        ProviderHolder keyboard = new ProviderHolder(window.getDecorView());
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 35) return new BarsControllerV35(window, keyboard, 1);
        if (sdk >= 30) return new BarsController(window, keyboard, 1);
        if (sdk >= 26) return new BarsControllerV26(window, keyboard, 0);
        return new BarsController(window, keyboard, 0);
    }
}
