package unnamed;

/** Receives scroll notifications. */
public interface ScrollListener {
    /**
     * Called with the new and the previous scroll offsets.
     */
    void onScrollProgress(int x, int y, int oldX, int oldY);

    /** Scroll reached a limit. */
    void onScrollLimit(int x, int y, int oldX, boolean reachedEnd);
}
