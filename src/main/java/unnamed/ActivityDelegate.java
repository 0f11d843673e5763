/*
 * Holds an activity's action-mode pieces in public fields that other classes set and clear. On
 * Android 13 and later it keeps a back callback registered exactly while actionMode is set, which
 * holds only if refreshActionModeState is called after each change to actionMode.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/** An activity's action-mode state: the mode, its view or popup, and the window's content. */
public final class ActivityDelegate {
    public Window window;
    public View subDecor;
    public ActionModeBase actionMode;
    public View actionModeView;
    public PopupWindow actionModePopup;
    public Runnable showPopupRunnable;
    public FadeAnimation fadeAnimation;
    /**
     * The registered FinishModeOnBack, kept as an Object and cast back when it is unregistered;
     * null while none is registered.
     */
    public Object backCallback;

    /** From Android 13, back finishes the action mode while one is showing. */
    public void refreshActionModeState() {
        // Below API 33 there is no back dispatcher, and without a window there is nothing to
        // register on; both cases leave the state untouched.
        if (Build.VERSION.SDK_INT < 33 || window == null) {
            return;
        }
        OnBackInvokedDispatcher dispatcher = window.getOnBackInvokedDispatcher();
        // Checking backCallback keeps repeated calls from registering a second callback or
        // unregistering twice.
        if (actionMode != null && backCallback == null) {
            OnBackInvokedCallback callback = new FinishModeOnBack(this);
            backCallback = callback;
            dispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
        } else if (actionMode == null && backCallback != null) {
            dispatcher.unregisterOnBackInvokedCallback((OnBackInvokedCallback) backCallback);
            backCallback = null;
        }
    }

    public static final class FinishModeOnBack implements OnBackInvokedCallback {
        public final ActivityDelegate owner;

        public FinishModeOnBack(ActivityDelegate owner) {
            this.owner = owner;
        }

        @Override
        public void onBackInvoked() {
            // The mode may be cleared before refreshActionModeState unregisters this callback, and
            // back then does nothing.
            if (owner.actionMode != null) {
                owner.actionMode.finish();
            }
        }
    }
}
