package unnamed;

/** Lazily created process-wide web holders; built on first use of {@link #current}. */
public final class AppGlobals {
    public static final AppGlobals current = new AppGlobals();

    /** The service worker settings holder (TaggedHolder kind 27) of the process's controller. */
    public final Object webHolder;

    private AppGlobals() {
        webHolder = new TaggedHolder(26).value;
    }
}
