package unnamed;

import android.window.OnBackInvokedCallback;

/** A platform back callback that runs an action (kind 2, made by BackInvokedCompat.toCallback). */
public final class RunnableBackInvokedCallback implements OnBackInvokedCallback {
    public final Runnable action;
    public final int kind;

    public RunnableBackInvokedCallback(Runnable action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onBackInvoked() {
        action.run();
    }
}
