package unnamed;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.bellelin.app.ui.MainActivity;

/** "Update" in the new-web-build dialog: reloads the page so its new build comes in. */
public final class UpdateActionListener implements DialogInterface.OnClickListener {
    /** Shared with DismissVersionListener: once set, the dismiss that follows stores nothing. */
    public final boolean[] fired;
    public final PrefsStore dialogState;

    public UpdateActionListener(boolean[] fired, PrefsStore dialogState) {
        this.fired = fired;
        this.dialogState = dialogState;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fired[0] = true;
        MainActivity act = (MainActivity) dialogState.delegate;
        act.webUpdateDialogShowing = false;
        WebView wv = act.webView;
        if (wv != null) {
            // The cached copy is the old build.
            wv.clearCache(true);
            wv.reload();
        }
    }
}
