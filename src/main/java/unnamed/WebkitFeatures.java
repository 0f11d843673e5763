/*
 * Holds one shared wrapper per androidx.webkit feature the app checks, each able to say whether
 * the framework or the WebView package provides it. A pass-through also checks a feature by its
 * name.
 */
package unnamed;

import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

/** The androidx.webkit features the app asks about (WebViewFeature names). */
public final class WebkitFeatures {
    public static final WebkitFeature serviceWorkerBasicUsage = new WebkitFeature(WebViewFeatureInternal.SERVICE_WORKER_BASIC_USAGE);
    public static final WebkitFeature algorithmicDarkening = new WebkitFeature(WebViewFeatureInternal.ALGORITHMIC_DARKENING);
    public static final WebkitFeature forceDark = new WebkitFeature(WebViewFeatureInternal.FORCE_DARK);
    public static final WebkitFeature forceDarkStrategy = new WebkitFeature(WebViewFeatureInternal.FORCE_DARK_STRATEGY);

    /**
     * Delegates to the library check, which takes a WebViewFeature name string rather than one of
     * the wrappers above.
     */
    public static boolean isFeatureSupported(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
