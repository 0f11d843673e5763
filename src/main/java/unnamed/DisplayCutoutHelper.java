package unnamed;

import android.view.WindowManager;

/** Display cutout handling for fullscreen (API 28+). */
public final class DisplayCutoutHelper {
    /** Lets the window extend into the cutout on the short edges, as landscape video needs. */
    public static void applyCutoutMode(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
