package unnamed;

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
        // A dialog that was closed (Later, back) stays closed: the download goes on without it.
        ApkUpdateDialog dialog = ((SelfHostedUpdater) resource).flow.activity.updateDialog;
        if (dialog == null) return;
        if (state == 2) {
            dialog.updateProgress(done, total);
            return;
        }
        dialog.errorCode = error;
        dialog.setState(state);
    }
}
