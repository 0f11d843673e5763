package unnamed;

import com.bellelin.app.ui.MainActivity;

/**
 * Kind 2: holds the cancel handle of a pending network wait ({@code resource}, an AutoCloseable).
 * Kind 7: the self-hosted updater's progress listener; {@code resource} is the SelfHostedUpdater and
 * each ApkUpdater state (1 idle, 2 downloading, 3 verifying, 4 ready, 5 failed) goes to the dialog.
 */
public final class UpdateWorker {
    public final Object resource;
    public final int kind;

    public UpdateWorker(Object resource, int kind) {
        this.resource = resource;
        this.kind = kind;
    }

    /** Main thread only. */
    public final void onProgress(int state, long done, long total, String error) {
        MainActivity activity = ((SelfHostedUpdater) resource).reporter.activity;
        // An idle updater needs no dialog; any other state brings the dialog back if it was closed.
        ApkUpdateDialog dialog = state == 1 ? activity.updateDialog : activity.ensureUpdateDialog();
        if (dialog == null) return;
        if (state == 2) {
            dialog.updateProgress(done, total);
            return;
        }
        dialog.errorCode = error;
        dialog.setState(state);
    }
}
