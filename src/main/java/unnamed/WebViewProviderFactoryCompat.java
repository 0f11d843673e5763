package unnamed;

/** The WebView provider's converter between platform and support-library objects (a boundary interface). */
public final class WebViewProviderFactoryCompat {
    public final Object impl;

    public WebViewProviderFactoryCompat(Object impl) {
        this.impl = impl;
    }
}
