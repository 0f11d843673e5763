/*
 * Turns on WebView Safe Browsing through androidx.webkit, but only when the installed WebView
 * reports support for it; otherwise the settings stay as they were.
 */
package unnamed;

import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

/** WebSettings that go through androidx.webkit. */
public final class WebSettingsHelper {
    public static void enableSafeBrowsing(WebSettings settings) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.SAFE_BROWSING_ENABLE)) {
            WebSettingsCompat.setSafeBrowsingEnabled(settings, true);
        }
    }
}
