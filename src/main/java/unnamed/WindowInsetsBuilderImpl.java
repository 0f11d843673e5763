/*
 * Builds insets wrappers on top of a platform WindowInsets.Builder. The copy constructor seeds
 * that builder from the given insets when they convert to platform insets, and starts empty
 * otherwise. Stable and system insets are written straight to the platform builder. build()
 * flushes pending values, wraps the platform result, then overwrites its type and stable insets
 * from the base fields.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBuilderImpl extends InsetsBuilderBase {
    public final WindowInsets.Builder platformBuilder;

    public WindowInsetsBuilderImpl() {
        this.platformBuilder = InsetsApiHelper.newBuilder();
    }

    public WindowInsetsBuilderImpl(WindowInsetsWrapper insets) {
        super(insets);
        WindowInsets platformInsets = insets.toWindowInsets();
        if (platformInsets != null) {
            this.platformBuilder = WindowInsetsBuilders.newBuilder(platformInsets);
        } else {
            this.platformBuilder = InsetsApiHelper.newBuilder();
        }
    }

    @Override
    public WindowInsetsWrapper build() {
        // Pending values are flushed before build(), so they reach the platform builder and appear
        // in the built insets.
        applyPendingInsets();
        WindowInsetsWrapper result = WindowInsetsWrapper.wrapForView(this.platformBuilder.build(), null);
        InsetsImpl impl = result.impl;
        // The root window insets and root view visible insets are cleared, so the built wrapper
        // carries no root data.
        impl.setRootWindowInsets(null);
        impl.setRootViewVisibleInsets(null);
        // The type and stable insets from the base class replace the ones the wrapper took from
        // the platform insets.
        impl.setTypeInsets(this.typeInsets);
        impl.setStableInsets(this.stableInsets);
        return result;
    }

    @Override
    public void setStableInsets(InsetValues insets) {
        WindowInsetsBuilders.setStableInsets(this.platformBuilder, insets.toPlatformInsets());
    }

    @Override
    public void setSystemWindowInsets(InsetValues insets) {
        WindowInsetsBuilders.setSystemInsets(this.platformBuilder, insets.toPlatformInsets());
    }
}
