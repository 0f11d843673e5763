package unnamed;

/** Outcome of an asynchronous call: completed once by {@link PendingTask}, with a result or an exception. */
public final class PendingResult {
    public final Object lock = new Object();
    public final Object listeners = new CompletionListenerQueue();
    public boolean complete;
    public Result result;
    public Exception exception;
}
