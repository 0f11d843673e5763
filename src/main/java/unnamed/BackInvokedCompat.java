/*
 * Thin wrappers over the platform back-invocation API. toCallback wraps a Runnable, and register
 * and unregister cast their Object arguments to platform types. Unregistering needs the same
 * callback object that was registered.
 */
package unnamed;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class BackInvokedCompat {
    public static OnBackInvokedCallback toCallback(Runnable action) {
        // getClass() makes a null action fail with NullPointerException now, instead of when back
        // is invoked.
        action.getClass();
        return new RunnableBackInvokedCallback(action, 2);
    }

    public static void registerCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY,
                (OnBackInvokedCallback) callback
        );
    }

    public static void unregisterCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback(
                (OnBackInvokedCallback) callback
        );
    }

    public static OnBackInvokedDispatcher findDispatcher(View view) {
        return view.findOnBackInvokedDispatcher();
    }
}
