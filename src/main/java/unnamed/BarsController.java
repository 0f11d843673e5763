/*
 * Hides and shows a window's system bars either through the window's insets controller (kind 1) or
 * by editing the decor view's system UI visibility bits (kind 0). The stored swipe behavior is
 * turned into immersive bits at each kind 0 hide.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

/**
 * Kind 1 drives the platform WindowInsetsController (API 30+); kind 0 sets the legacy system UI
 * visibility flags on the decor view.
 */
public class BarsController extends BarsControllerBase {
    /**
     * Every bit hideBars may set, cleared together so no stale immersive bit survives a hide or
     * show.
     */
    private static final int LEGACY_HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public final int kind;
    /**
     * Stored for both kinds, but only kind 0 reads it, at its next hide.
     */
    public int behavior;

    public BarsController(Window window, ProviderHolder keyboard, int kind) {
        super(window, keyboard);
        this.kind = kind;
    }

    @Override
    public void setBarsBehavior(int behavior) {
        this.behavior = behavior;
        if (kind == 1) {
            window.getInsetsController().setSystemBarsBehavior(behavior);
        }
    }

    @Override
    public void hideBars() {
        if (kind == 1) {
            window.getInsetsController().hide(WindowInsets.Type.systemBars());
            return;
        }
        View decor = window.getDecorView();
        // Other bits are kept. Behavior 2 adds immersive sticky; behavior 0 adds no immersive bit,
        // so a touch brings the bars back.
        int flags = decor.getSystemUiVisibility() & ~LEGACY_HIDE_FLAGS;
        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (behavior == WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else if (behavior == WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_SWIPE) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        decor.setSystemUiVisibility(flags);
    }

    @Override
    public void showBars() {
        if (kind == 1) {
            window.getInsetsController().show(WindowInsets.Type.systemBars());
            return;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~LEGACY_HIDE_FLAGS);
    }
}
