package unnamed;

/** Posted by {@link ApkUpdater#postState}: hands one state change to its listener on the main thread. */
public final class StateUpdateTask implements Runnable {
    public final ApkUpdater updater;
    public final int state;
    public final long done;
    public final long total;
    public final String error;

    public StateUpdateTask(ApkUpdater updater, int state, long done, long total, String error) {
        this.updater = updater;
        this.state = state;
        this.done = done;
        this.total = total;
        this.error = error;
    }

    @Override
    public final void run() {
        UpdateWorker listener = updater.progressListener;
        if (listener != null) {
            listener.onProgress(state, done, total, error);
        }
    }
}
