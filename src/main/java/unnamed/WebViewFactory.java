package unnamed;

import androidx.webkit.internal.WebViewGlueCommunicator;

/** The installed WebView's support-library converter, obtained on first use. */
public final class WebViewFactory {
    public static final WebViewProviderFactoryCompat provider =
            new WebViewProviderFactoryCompat(WebViewGlueCommunicator.getFactory().getWebkitToCompatConverter());
}
