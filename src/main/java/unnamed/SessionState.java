package unnamed;

import android.text.TextUtils;
import android.webkit.CookieManager;

/** Whether the website session is signed in: the origin holds session cookies in the WebView. */
public final class SessionState {
    public static boolean isSignedIn() {
        return !TextUtils.isEmpty(CookieManager.getInstance().getCookie("https://portal.example/"));
    }
}
