package unnamed;

import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

/** The androidx.webkit features the app asks about (WebViewFeature names). */
public final class WebkitApp {
    public static final ForceDarkCompat app = new ForceDarkCompat(WebViewFeatureInternal.SERVICE_WORKER_BASIC_USAGE);
    public static final ForceDarkCompat algorithmicDarkening = new ForceDarkCompat(WebViewFeatureInternal.ALGORITHMIC_DARKENING);
    public static final ForceDarkCompat forceDark = new ForceDarkCompat(WebViewFeatureInternal.FORCE_DARK);
    public static final ForceDarkCompat forceDarkStrategy = new ForceDarkCompat(WebViewFeatureInternal.FORCE_DARK_STRATEGY);

    public static boolean isFeatureSupported(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
