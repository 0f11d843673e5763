package unnamed;

import androidx.webkit.internal.ApiFeature;

/** One androidx.webkit feature asked where it comes from: the framework or the WebView APK. */
public final class WebkitFeature {
    public final ApiFeature feature;

    public WebkitFeature(ApiFeature feature) {
        this.feature = feature;
    }

    public boolean isFrameworkSupported() {
        return feature.isSupportedByFramework();
    }

    public boolean isWebViewSupported() {
        return feature.isSupportedByWebView();
    }
}
