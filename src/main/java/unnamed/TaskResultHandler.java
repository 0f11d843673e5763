package unnamed;

import android.os.Bundle;

/** Service callback that completes one pending task; the base releases the task from the connection. */
public abstract class TaskResultHandler {
    public final ServiceCallback callback;
    public final Logger logger;
    public final PendingTask task;

    public TaskResultHandler(ServiceCallback callback, Logger logger, PendingTask task) {
        this.callback = callback;
        this.logger = logger;
        this.task = task;
    }

    public void onResult(Bundle bundle) {
        this.callback.connection.release(this.task);
        this.logger.log("onResult", new Object[0]);
    }
}
