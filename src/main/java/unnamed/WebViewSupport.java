package unnamed;

import android.app.Application;
import android.webkit.WebView;

/** WebView set-up that must happen before any WebView exists in the process. */
public final class WebViewSupport {
    /**
     * A secondary process (name "package:suffix") gets its own WebView data directory, as
     * WebView requires; the main process keeps the default one. API 28+.
     */
    public static void fixDataDirectorySuffix() {
        String process = Application.getProcessName();
        int colon = process == null ? -1 : process.indexOf(':');
        if (colon >= 0) {
            WebView.setDataDirectorySuffix(process.substring(colon + 1));
        }
    }
}
