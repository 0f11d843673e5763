package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;

import java.util.Locale;

/**
 * The client of a popup window's WebView. The popup is never shown: the URL it opens is loaded
 * in the main WebView when it is in-app, handed to the system when it is an app link or a
 * supported scheme, and refused with a toast otherwise.
 */
public final class NewWindowClient extends WebViewClient {
    public final WebViewChromeClient owner;

    public NewWindowClient(WebViewChromeClient owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        route(view, request.getUrl());
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // window.open(url) loads its first URL without asking shouldOverrideUrlLoading.
        route(view, url == null ? null : Uri.parse(url));
    }

    private void route(WebView popup, Uri uri) {
        // about:blank is where every popup starts; it is not a destination.
        if (uri == null || "about".equalsIgnoreCase(uri.getScheme())) return;
        popup.stopLoading();
        MainActivity activity = owner.activity;
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if (UrlPolicy.isInAppUrl(uri)) {
            WebView main = activity.webView;
            if (main != null) main.loadUrl(uri.toString());
        } else if ((UrlPolicy.isAppLink(uri) || UrlPolicy.EXTERNAL_SCHEMES.contains(scheme))
                && activity.webViewClient != null) {
            activity.webViewClient.openExternal(new Intent(Intent.ACTION_VIEW, uri), uri);
        } else {
            activity.showToast(activity.getString(R.string.link_not_supported));
        }
    }
}
