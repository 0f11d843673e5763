package unnamed;

/** Completes a {@link PendingResult} once, with either a value or an exception. */
public final class PendingTask {
    public final PendingResult task = new PendingResult();

    /** Fails the task with an exception; no-op if it is already complete. */
    public final void setException(Exception exception) {
        PendingResult task = this.task;
        // The check and set happen under the lock, so of concurrent calls only the first completes
        // the task. Listeners are flushed after the lock is released.
        synchronized (task.lock) {
            if (task.complete) return;
            task.complete = true;
            task.exception = exception;
        }
        ((CompletionListenerQueue) task.listeners).flush(task);
    }

    /** Completes the task with a value; no-op if it is already complete. */
    public final void setResult(Result value) {
        PendingResult task = this.task;
        // The same once-only rule as setException applies.
        synchronized (task.lock) {
            if (task.complete) return;
            task.complete = true;
            task.result = value;
        }
        ((CompletionListenerQueue) task.listeners).flush(task);
    }
}
