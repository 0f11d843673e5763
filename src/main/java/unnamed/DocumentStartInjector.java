package unnamed;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

/** Runs a script at document start in the frames whose origin matches one of the rules. */
public final class DocumentStartInjector {
    public static void inject(WebView webView, String script, Set<String> allowedOriginRules) {
        WebViewCompat.addDocumentStartJavaScript(webView, script, allowedOriginRules);
    }
}
