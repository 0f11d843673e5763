package unnamed;

import android.app.Activity;
import android.webkit.WebView;

import com.bellelin.app.ui.LockActivity;
import com.bellelin.app.ui.MainActivity;

/** Back handling of a screen: kind 1 the lock screen, kind 2 the WebView screen. */
public final class BackCallback {
    public final HostActivity owner;
    public final int kind;
    public boolean enabled = true;

    public BackCallback(HostActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void handleOnBackPressed() {
        switch (kind) {
            case 1: {
                LockActivity activity = (LockActivity) owner;
                if (activity.lockTask != null) {
                    // A PIN task started from the page is cancelled.
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                } else {
                    // The lock itself cannot be backed out of: the app goes to the background.
                    activity.moveTaskToBack(true);
                }
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) owner;
                WebView webView = activity.webView;
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.onDefaultBack();
                }
                break;
            }
            default:
                throw new IllegalStateException("Unknown back callback " + kind);
        }
    }
}
