package unnamed;

import android.webkit.SafeBrowsingResponse;

/** How a Safe Browsing hit is answered: back to safety, and the hit is reported. */
public final class SafeBrowsingPolicy {
    public static void apply(SafeBrowsingResponse response) {
        response.backToSafety(true);
    }
}
