package unnamed;

/** Work the activity has in flight against its WebView; cancelled before the WebView is dropped. */
public interface PendingWork {
    void cancel();
}
