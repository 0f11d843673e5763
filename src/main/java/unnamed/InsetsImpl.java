package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * What a WindowInsetsWrapper holds besides the platform insets: the root view's insets and
 * visible area, the window's system UI flags, and insets set through a builder. This base has no
 * platform insets (InsetsImplPlatform has), so its wrapper converts to null.
 */
public class InsetsImpl {
    /** Insets that are fully consumed. */
    public static final WindowInsetsWrapper CONSUMED = new WindowInsetsWrapper();
    public final WindowInsetsWrapper host;
    public WindowInsetsWrapper rootWindowInsets;
    public View rootView;
    /** How far the window's visible frame is inset from the root view, or null. */
    public InsetValues rootViewVisibleInsets;
    public InsetValues[] typeInsets;
    public InsetValues stableInsets;
    public int systemUiVisibility;

    public InsetsImpl(WindowInsetsWrapper host) {
        this.host = host;
    }

    public void setRootWindowInsets(WindowInsetsWrapper rootInsets) {
        this.rootWindowInsets = rootInsets;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setRootViewVisibleInsets(InsetValues visibleInsets) {
        this.rootViewVisibleInsets = visibleInsets;
    }

    /** Records how far the window's visible frame is inset from the root view's edges. */
    public void copyRootViewBounds(View rootView) {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        setRootViewVisibleInsets(InsetValues.of(Math.max(0, frame.left - location[0]), Math.max(0, frame.top - location[1]),
                Math.max(0, location[0] + rootView.getWidth() - frame.right),
                Math.max(0, location[1] + rootView.getHeight() - frame.bottom)));
    }

    /** Takes the root's stable insets when none were set here. */
    public void updateFromRoot() {
        if (stableInsets == null && rootWindowInsets != null) {
            stableInsets = rootWindowInsets.impl.stableInsets;
        }
    }

    public void setSystemUiVisibility(int visibility) {
        this.systemUiVisibility = visibility;
    }

    public void setTypeInsets(InsetValues[] typeInsets) {
        this.typeInsets = typeInsets;
    }

    public void setStableInsets(InsetValues stableInsets) {
        this.stableInsets = stableInsets;
    }
}
