package unnamed;

/** Tells a font request's callback that the request failed, with the status code. */
public final class FontTask implements Runnable {
    public final ProviderHolder callback;
    public final int reason;

    public FontTask(ProviderHolder callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
