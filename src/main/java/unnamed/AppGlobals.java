package unnamed;

import android.util.Log;

/** Lazily created process-wide web holders; built on first use of {@link #current}. */
public final class AppGlobals {
    public static final AppGlobals current = new AppGlobals();

    /**
     * The service worker settings holder (TaggedHolder kind 27) of the process's controller, or
     * null when the WebView provider cannot give one; callers then fail as the controller would.
     */
    public final Object serviceWorkerSettingsHolder;

    private AppGlobals() {
        Object holder = null;
        try {
            holder = new TaggedHolder(26).value;
        } catch (RuntimeException e) {
            // A failure here would otherwise break the class for good, not just this call.
            Log.w("SPlusWebViewConfig", "Service worker controller unavailable", e);
        }
        serviceWorkerSettingsHolder = holder;
    }
}
