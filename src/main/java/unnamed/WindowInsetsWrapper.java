/*
 * Wraps platform WindowInsets in an InsetsImpl chosen by API level; equality and hashing delegate
 * to that impl. For an attached view, wrapForView also copies the root window's insets, the root
 * view and its bounds, and the system UI visibility into the impl. toWindowInsets gives back the
 * platform object only for InsetsImplPlatform impls. A shared CONSUMED instance is picked once per
 * API level, and subtractInsets shrinks inset values with a floor of zero.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsWrapper {

    /**
     * Set once in each constructor; neither shown constructor leaves it null.
     */
    public final InsetsImpl impl;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WindowInsetsWrapper)) return false;
        WindowInsetsWrapper that = (WindowInsetsWrapper) o;
        return Objects.equals(impl, that.impl);
    }

    @Override
    public final int hashCode() {
        // Agrees with equals: wrappers with equal impls hash the same.
        return impl == null ? 0 : impl.hashCode();
    }

    public static WindowInsetsWrapper wrapForView(WindowInsets insets, View view) {
        // requireNonNull throws for null insets, while a null or detached view only skips the root
        // data.
        WindowInsetsWrapper result = new WindowInsetsWrapper(Objects.requireNonNull(insets));

        if (view != null && view.isAttachedToWindow()) {
            WindowInsetsWrapper rootInsets = RootInsetsHelper.getRootInsets(view);
            InsetsImpl resultImpl = result.impl;
            resultImpl.setRootWindowInsets(rootInsets);
            View rootView = view.getRootView();
            resultImpl.copyRootViewBounds(rootView);
            resultImpl.setRootView(rootView);
            resultImpl.updateFromRoot();
            resultImpl.setSystemUiVisibility(view.getWindowSystemUiVisibility());
        }
        return result;
    }

    /**
     * Uses the base InsetsImpl with no platform insets.
     */
    public WindowInsetsWrapper() {
        impl = new InsetsImpl(this);
    }

    public WindowInsetsWrapper(WindowInsets insets) {
        // The highest level is tested first, so each device gets the newest matching impl; for
        // example, API 32 gets InsetsImpl31.
        if (Build.VERSION.SDK_INT >= 35) {
            impl = new InsetsImpl35(this, insets);
        } else if (Build.VERSION.SDK_INT >= 34) {
            impl = new InsetsImpl34(this, insets);
        } else if (Build.VERSION.SDK_INT >= 31) {
            impl = new InsetsImpl31(this, insets);
        } else if (Build.VERSION.SDK_INT >= 30) {
            impl = new InsetsImpl30(this, insets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            impl = new InsetsImpl29(this, insets);
        } else if (Build.VERSION.SDK_INT >= 28) {
            impl = new InsetsImpl28(this, insets);
        } else {
            impl = new InsetsImplPre28(this, insets);
        }
    }

    public final WindowInsets toWindowInsets() {
        // Any impl that is not an InsetsImplPlatform yields null.
        if (impl instanceof InsetsImplPlatform) {
            return ((InsetsImplPlatform) impl).platformInsets;
        }
        return null;
    }

    public static WindowInsetsWrapper CONSUMED;

    static {
        // The shared consumed insets are picked once per process from the API level.
        if (Build.VERSION.SDK_INT >= 34) {
            CONSUMED = InsetsImpl34.CONSUMED;
        } else if (Build.VERSION.SDK_INT >= 30) {
            CONSUMED = InsetsImpl30.CONSUMED;
        } else {
            CONSUMED = InsetsImpl.CONSUMED;
        }
    }

    /* Subtracts the given amounts (never below zero); returns the original object when nothing changes. */
    public static InsetValues subtractInsets(InsetValues insets, int left, int top, int right, int bottom) {
        // Example: (10,20,0,5) minus (4,30,0,0) gives a new (6,0,0,5); subtracting all zeros
        // returns the same object. Negative amounts enlarge the values.
        final int l = Math.max(0, insets.left - left);
        final int t = Math.max(0, insets.top - top);
        final int r = Math.max(0, insets.right - right);
        final int b = Math.max(0, insets.bottom - bottom);
        return (l == insets.left && t == insets.top && r == insets.right && b == insets.bottom) ? insets
                : InsetValues.of(l, t, r, b);
    }

}
