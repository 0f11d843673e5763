package unnamed;

import android.os.Build;
import android.view.Window;

/** Hides and shows the system bars of a window; one subclass per platform generation. */
public abstract class LockoutTable {
    public final Window window;
    public final ProviderHolder keyboard;

    public LockoutTable(Window window, ProviderHolder keyboard) {
        this.window = window;
        this.keyboard = keyboard;
    }

    /** 0 default, 1 show on touch (legacy immersive), 2 show transiently by swipe. */
    public abstract void setBarsBehavior(int behavior);

    public abstract void hideBars();

    public abstract void showBars();

    /** The controller for this SDK, picked as setFullscreen picks it. */
    public static LockoutTable forWindow(Window window) {
        ProviderHolder keyboard = new ProviderHolder(window.getDecorView());
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 35) return new BarsControllerV35(window, keyboard, 1);
        if (sdk >= 30) return new BarsController(window, keyboard, 1);
        if (sdk >= 26) return new BarsControllerV26(window, keyboard, 0);
        return new BarsController(window, keyboard, 0);
    }
}
