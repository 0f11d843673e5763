package unnamed;

import com.bellelin.app.ui.MainActivity;

/**
 * Shows a failure on the activity's connection state view: kind 0 a certificate or blocked
 * failure, kind 1 any other failure before the first page.
 */
public final class ErrorStateRunnable implements Runnable {
    public final MainActivity activity;
    public final NavError error;
    public final int kind;

    public ErrorStateRunnable(MainActivity activity, NavError error, int kind) {
        this.activity = activity;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Both kinds show the failure's status screen; the kind only says which path chose it.
        activity.connectionState.showStatus(error);
    }
}
