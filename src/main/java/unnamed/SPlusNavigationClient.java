/*
 * Decides, for every navigation and request the WebView makes, whether it loads inside the view,
 * goes to another app, or is blocked, and reports main-frame failures through
 * activity.onMainFrameError. The page lifecycle drives the activity's per-load state:
 * onPageStarted clears the failure flag and cancels the reveal and slow-load runnables,
 * onPageCommitVisible reveals the WebView and dismisses the splash, and onPageFinished injects the
 * bridge, arms the app lock, flushes cookies and checks the build marker. currentUrl and
 * requestMethod are shared between callbacks; the SSL handler and the payment-host block read them
 * because their inputs lack that context. onRenderProcessGone replaces the whole WebView.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellelin.app.R;
import com.bellelin.app.ui.ConnectionStateView;
import com.bellelin.app.ui.MainActivity;

import java.io.ByteArrayInputStream;
import java.util.Locale;

/**
 * Navigation, resource-filtering and error surfacing for the WebView: routes
 * main- vs subframe behaviour, blocks cleartext hops, hands foreign links to
 * the system, and reports main-frame failures to the activity.
 */
public final class SPlusNavigationClient extends WebViewClient {

    /**
     * Log tag for this class's own messages; the bridge, app-lock and rebuild messages use
     * separate tags.
     */
    private static final String TAG = "SPlusWebViewClient";

    /**
     * Only the application context is kept; because startActivity runs on it rather than on an
     * activity, openExternal must add FLAG_ACTIVITY_NEW_TASK.
     */
    public final Context context;
    /**
     * Every callback reads and writes this activity's fields and views, so it must be non-null
     * from construction onwards.
     */
    public final MainActivity activity;
    // Volatile: WebView callbacks that update and read these run on
    // different threads.
    public volatile String currentUrl;
    /**
     * Method of the latest main-frame request, written by shouldInterceptRequest and
     * shouldOverrideUrlLoading and passed on with page navigations, SSL failures and blocked
     * payment hosts.
     */
    public volatile String requestMethod;

    /**
     * owner supplies only its application context; every callback works through the second
     * argument.
     */
    public SPlusNavigationClient(MainActivity owner, MainActivity activity) {
        context = owner.getApplicationContext();
        this.activity = activity;
    }

    /** Lower-cased host of {@code url}, or {@code null}. */
    public static String extractHost(String url) {
        if (url == null) {
            return null;
        }
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? null : host.toLowerCase(Locale.ROOT);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Launch {@code intent} as a new task, or tell the user that no app can
     * open the link.
     */
    public void openExternal(Intent intent, Uri uri) {
        // Drop any explicit target so the system resolves the link as an
        // ordinary browsable intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With BROWSABLE added, only activities that declare they accept links can be chosen.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // A handler can also reject the launch; neither case may escape
            // a WebView callback.
            Log.w(TAG, "No app can open " + uri.getScheme() + " links", e);
            // The caller has already cancelled the navigation, so this toast is the only sign that
            // the link went nowhere.
            activity.showToast(activity.getString(R.string.link_not_supported));
        }
    }

    /**
     * Fires once the new page has produced visible content; used to reveal
     * the WebView without waiting for onPageFinished.
     */
    @Override
    public void onPageCommitVisible(final WebView view, String url) {
        final MainActivity activity = this.activity;
        final Runnable pageReveal = activity.pageRevealRunnable;
        final Handler mainHandler = activity.mainHandler;
        // After a main-frame failure, the connection view and the splash stay as the error
        // handling left them.
        if (activity.mainFrameFailed) {
            return;
        }
        if (activity.connectionState.isShowingGatewayState()) {
            // The connection state still shows a failure: keep the load
            // watchdog armed instead of revealing the page.
            mainHandler.removeCallbacks(pageReveal);
            // Removing the runnable before posting it again leaves only one pending copy, so the
            // check repeats every 260 ms until the gateway state clears.
            mainHandler.postDelayed(pageReveal, 260);
            return;
        }
        // The "ready" line is logged only for the first painted page after start or after a
        // WebView rebuild.
        if (!activity.firstPageLoaded) {
            AppLog.log("webview ready (painted)");
        }
        activity.firstPageLoaded = true;
        // A painted page resets the transient retry count.
        activity.transientRetries = 0;
        // The page is visible now, so a pending slow-load hint would show stale advice.
        mainHandler.removeCallbacks(activity.slowLoadHintRunnable);
        activity.connectionState.hide();
        activity.updateWebVisibility();
        // While the app lock is engaged, the splash stays up to cover the content.
        if (!activity.appLock.isLocked()) {
            activity.dismissSplash();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        MainActivity activity = this.activity;
        // Runs for every finished load, failed ones included, so the pull-to-refresh spinner and
        // progress bar never stay on.
        activity.swipeRefresh.setRefreshing(false);
        activity.loadProgress.setVisibility(View.GONE);

        // Inject the bridge script on origin pages unless it was already
        // injected at document start.
        activity.jsBridge.setCurrentUrl(url);
        WebView wv = activity.webView;
        // The token-bearing script reaches only an origin page that loaded without failure and did
        // not already get the script at document start.
        if (wv != null
                && !activity.documentStartInjected
                && !activity.mainFrameFailed
                && UrlPolicy.isOriginPage(url)) {
            String token = activity.jsBridge.token();
            String script = BridgeScript.buildBridgeScript(wv.getContext(), token);
            // A null script means nothing is injected for this page.
            if (script != null) {
                try {
                    // A throw is logged and dropped so that the cookie flush and build check below
                    // still run.
                    wv.evaluateJavascript(script, null);
                } catch (RuntimeException e) {
                    Log.w("SPlusBridgeScript", "Bridge injection failed", e);
                }
            }
        }

        // Arm the app lock once an origin page finishes while signed in;
        // the flag is only written the first time.
        if (UrlPolicy.isOriginPage(url) && SessionState.isSignedIn()) {
            PrefsStore prefs = activity.appLock.prefs;
            // The flag is checked before it is written, so the log line appears only once.
            if (!prefs.getBoolean("has_completed_login")) {
                Log.i("SPlusAppLock", "Website login observed; app lock is now armed");
                prefs.putBoolean("has_completed_login", true);
            }
        }

        // Persist cookies now that the page has finished.
        try {
            // Flushing here writes the session cookies to disk after each page, so a killed
            // process does not lose them.
            CookieManager.getInstance().flush();
        } catch (RuntimeException ignored) {
        }

        if (UrlPolicy.isOriginPage(url)) {
            // The holder carries the activity to the build-marker callback below.
            ActivityHolder holder = new ActivityHolder(activity, 10);

            // Check for stale remote frontend via build marker.
            WebView currentWv = activity.webView;
            if (currentWv != null) {
                // The script returns the content of a meta tag named app-build, or an empty string
                // if the tag is missing or the lookup throws; BuildCallback receives that string.
                currentWv.evaluateJavascript("(function(){try{var m=document.querySelector('meta[name=\"app-build\"]');return m?String(m.content||''):'';}catch(e){return '';}})()", new BuildCallback(activity, holder));
            }

            // Re-apply native insets, then reset the insets the page sees.
            View refresh = activity.swipeRefresh;
            if (refresh != null) {
                // Asks the view hierarchy to dispatch window insets again, so the native layout
                // pads the page.
                refresh.requestApplyInsets();
            }
            if (wv != null) {
                // Publishes all-zero insets on window.__SPLUS_INSETS__ and fires 'splus:insets',
                // so page listeners drop any earlier values and do not pad a second time.
                wv.evaluateJavascript("(function(){var i={top:0,bottom:0,left:0,right:0};window.__SPLUS_INSETS__=i;try{window.dispatchEvent(new CustomEvent('splus:insets',{detail:i}));}catch(e){}})()", null);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Track in-app URLs, then reset the per-load watchdogs.
        Uri uri = null;
        try {
            // Uri.parse throws on a null url; the catch leaves uri null, which skips only the
            // tracking step and still resets the watchdogs.
            uri = Uri.parse(url);
        } catch (RuntimeException ignored) {
        }
        if (uri != null && UrlPolicy.isInAppUrl(uri)) {
            this.currentUrl = url;
            // requestMethod holds whatever the last main-frame request recorded.
            this.activity.onPageNavigation(url, requestMethod);
        }
        MainActivity activity = this.activity;
        // If this flag were not cleared, onPageCommitVisible would keep returning early for every
        // load after one failure.
        activity.mainFrameFailed = false;
        Handler mainHandler = activity.mainHandler;
        // Cancels reveal and slow-load runnables left from the previous load so they cannot fire
        // against this one.
        mainHandler.removeCallbacks(activity.pageRevealRunnable);
        activity.loadStalled = false;
        mainHandler.removeCallbacks(activity.slowLoadHintRunnable);
        if (!activity.firstPageLoaded) {
            ConnectionStateView state = activity.connectionState;
            // Only before the first page has painted: a visible connection view whose state is 2,
            // and which is not showing the gateway state, switches to its loading display.
            if (state.getVisibility() == View.VISIBLE && state.state == 2
                    && !activity.connectionState.isShowingGatewayState()) {
                activity.connectionState.showLoading();
            }
        }
    }

    @Override
    public void onSafeBrowsingHit(WebView view,
            WebResourceRequest request, int threatType, SafeBrowsingResponse response) {
        try {
            // The WebView's decision is applied first; if that throws, the failure is logged and
            // the hit is still logged or reported below.
            SafeBrowsingPolicy.apply(response);
        } catch (RuntimeException e) {
            Log.w(TAG, "Safe Browsing response could not be applied", e);
        }

        // Blocked subresources only cost that resource, so they are logged and never shown as a
        // page failure.
        if (!request.isForMainFrame()) {
            if (NavLog.enabled) {
                NavLog.log("[Nav] Safe Browsing blocked subresource threat=" + threatType
                        + " " + NavLog.describe(request.getUrl()));
            }
            return;
        }

        Log.w(TAG, "Safe Browsing blocked the document, threat=" + threatType
                + " host=" + extractHost(request.getUrl() == null ? null : request.getUrl().toString()));

        // Reported as ERROR_UNSAFE_RESOURCE together with the current online flag; the URL is null
        // when the request has none.
        activity.onMainFrameError(
                NavError.fromErrorCode(WebViewClient.ERROR_UNSAFE_RESOURCE, activity.networkReachability.online),
                request.getUrl() != null ? request.getUrl().toString() : null,
                request.getMethod(), "net::ERR_BLOCKED_BY_CLIENT");
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri == null ? null : uri.getScheme();

        // Remember the method of the current main-frame request.
        if (request.isForMainFrame()) {
            // Written here because shouldOverrideUrlLoading does not see every main-frame load,
            // and the field is volatile because this callback runs off the UI thread.
            this.requestMethod = request.getMethod();
        }

        if (scheme != null && "http".equalsIgnoreCase(scheme)) {
            // Any cleartext http:// request is answered with an empty body.
            if (request.isForMainFrame()) {
                // A cleartext document load is reported as a page failure.
                Log.w(TAG, "Blocked CLEARTEXT main-frame navigation to " + NavLog.describe(uri)
                        + " — the redirect chain left https; the payment cannot continue over http");
                NavLog.log("[Nav] BLOCKED cleartext main-frame ".concat(NavLog.describe(uri)));

                activity.onMainFrameError(
                        NavError.fromErrorCode(WebViewClient.ERROR_UNSUPPORTED_SCHEME, activity.networkReachability.online),
                        uri.toString(), request.getMethod(),
                        "net::ERR_DISALLOWED_URL_SCHEME");
            } else if (NavLog.enabled) {
                NavLog.log("[Nav] blocked cleartext subresource ".concat(NavLog.describe(uri)));
            }
            // A non-null response stops the WebView from fetching the URL; the page gets an empty
            // text body instead of the cleartext content.
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        // Requests that are not http, including those with a null scheme, are only logged when
        // NavLog is on.
        if (NavLog.enabled) {
            NavLog.log(request.getMethod() + " " + NavLog.describe(uri));
        }

        // Everything else proceeds normally.
        return null;
    }

    /**
     * Keep in-app navigation inside the WebView, hand verified app links and
     * supported external schemes to the platform, and block everything else.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();

        // Track the redirect-resolved in-app URL and its method.
        if (request.isForMainFrame() && uri != null && UrlPolicy.isInAppUrl(uri)) {
            // Redirects also pass through here, so currentUrl follows the redirect chain within
            // in-app URLs.
            this.currentUrl = uri.toString();
            this.requestMethod = request.getMethod();
            activity.onPageNavigation(this.currentUrl, this.requestMethod);
        }

        if (NavLog.enabled && request.isForMainFrame()) {
            NavLog.log("[Nav] main-frame " + request.getMethod()
                    + (request.isRedirect() ? " (redirect)" : "")
                    + " " + NavLog.describe(uri));
        }

        // Before handing off to an in-app host other than the origin, write
        // pending cookies to storage.
        if (request.isForMainFrame() && uri != null && UrlPolicy.isInAppUrl(uri)
                && !UrlPolicy.isOriginHost(uri)) {
            // Failures from the cookie manager are caught, and the navigation then goes ahead.
            try {
                CookieManager cm = CookieManager.getInstance();
                cm.flush();
                if (NavLog.enabled) {
                    String cookie = cm.getCookie(uri.toString());
                    NavLog.log("[Nav] gateway hand-off host=" + uri.getHost()
                        + " acceptCookie=" + cm.acceptCookie()
                        + " cookiesForHost=" + (cookie == null ? "none" : cookie.length() + " chars")
                        + " thirdPartyCookies=false");
                }
            } catch (RuntimeException e) {
                // Never let cookie-manager failure block a legitimate nav.
                Log.w(TAG, "Cookie flush before gateway hand-off failed", e);
            }
        }

        if (request.isForMainFrame()) {
            if (uri != null) {
                // In-app pages and about: URLs load inside the WebView.
                if (UrlPolicy.isInAppUrl(uri) || "about".equals(uri.getScheme())) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }
                String host = uri.getHost();
                String normalizedHost;
                if (host == null) {
                    normalizedHost = null;
                } else {
                    String lower = host.toLowerCase(Locale.ROOT);
                    // Lower-cases the host and drops one trailing dot, so "Shop.Example.COM."
                    // matches the set entry "shop.example.com".
                    normalizedHost = lower.endsWith(".") ? lower.substring(0, lower.length() - 1) : lower;
                }
                // This check comes before the app-link and external-scheme checks, so a payment
                // host is never sent to another app, even if it would qualify as an app link.
                if (normalizedHost != null && UrlPolicy.PAYMENT_HOSTS.contains(normalizedHost)) {
                    // A payment host reached outside the in-app rules is
                    // refused rather than handed to the browser.
                    Log.w(TAG, "Refused a cleartext payment hop to host=" + uri.getHost()
                            + " — not handed to the browser");
                    NavLog.log("[Nav] BLOCKED cleartext payment navigation ".concat(NavLog.describe(uri)));

                    activity.onMainFrameError(
                            NavError.fromErrorCode(WebViewClient.ERROR_UNSUPPORTED_SCHEME, activity.networkReachability.online),
                            uri.toString(), requestMethod, "net::ERR_DISALLOWED_URL_SCHEME");
                } else if (UrlPolicy.isAppLink(uri)) {
                    openExternal(new Intent(Intent.ACTION_VIEW, uri), uri);
                } else if (uri.getScheme() != null && UrlPolicy.EXTERNAL_SCHEMES.contains(uri.getScheme().toLowerCase(Locale.ROOT))) {
                    // Supported platform schemes go to the OS.
                    openExternal(new Intent(Intent.ACTION_VIEW, uri), uri);
                } else {
                    // Any scheme not handled above stays inside the app, and the user is told the
                    // link is not supported.
                    Log.w(TAG, "Blocked navigation to scheme=" + uri.getScheme());
                    activity.showToast(activity.getString(R.string.link_not_supported));
                }
            }
            // Every main-frame navigation not allowed above, a null URL included, is cancelled
            // here; the WebView never loads it itself.
            return true;
        }

        // Subframe navigation: never hand external.
        if (uri == null) {
            // A subframe navigation without a URL is cancelled.
            return true;
        }
        String scheme = uri.getScheme();

        // Block if scheme is unsupported for non-main-frame navigation.
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)
                && !"about".equalsIgnoreCase(scheme) && !"data".equalsIgnoreCase(scheme)
                && !"blob".equalsIgnoreCase(scheme)) {
            Log.w(TAG, "Blocked subframe navigation to scheme=" + scheme);
            NavLog.log("[Nav] BLOCKED subframe scheme=" + scheme + " " + NavLog.describe(uri));
            return true;
        }

        // Let the WebView load the remaining subframe navigations.
        if (NavLog.enabled) {
            NavLog.log("[Nav] subframe " + request.getMethod()
                    + (request.isRedirect() ? " (redirect)" : "")
                    + " " + NavLog.describe(uri));
        }
        // Returning false lets the frame load inside the WebView.
        return false;
    }

    /**
     * Reports main-frame load failures to the activity; subframe failures
     * are ignored.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
        // Failed subresources and subframes leave the page usable, so only the main frame is
        // reported.
        if (!request.isForMainFrame()) {
            return;
        }
        // A missing error object is treated as ERROR_UNKNOWN.
        int rawErrorCode = error == null
                ? WebViewClient.ERROR_UNKNOWN : error.getErrorCode();
        CharSequence descCs;
        // The description is read once, guarded, for the token extraction below; a throw leaves it
        // null.
        try { descCs = error == null ? null : error.getDescription(); }
        catch (RuntimeException e) { descCs = null; }
        if (NavLog.enabled) {
            String errorName;
            // The switch only names the code for the log; any unlisted code appears as "ERROR(n)".
            switch (rawErrorCode) {
                case WebViewClient.ERROR_UNSAFE_RESOURCE:
                    errorName = "ERROR_UNSAFE_RESOURCE";
                    break;
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                    errorName = "ERROR_TOO_MANY_REQUESTS";
                    break;
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                    errorName = "ERROR_FILE_NOT_FOUND";
                    break;
                case WebViewClient.ERROR_FILE:
                    errorName = "ERROR_FILE";
                    break;
                case WebViewClient.ERROR_BAD_URL:
                    errorName = "ERROR_BAD_URL";
                    break;
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                    errorName = "ERROR_FAILED_SSL_HANDSHAKE";
                    break;
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    errorName = "ERROR_UNSUPPORTED_SCHEME";
                    break;
                case WebViewClient.ERROR_REDIRECT_LOOP:
                    errorName = "ERROR_REDIRECT_LOOP";
                    break;
                case WebViewClient.ERROR_TIMEOUT:
                    errorName = "ERROR_TIMEOUT";
                    break;
                case WebViewClient.ERROR_IO:
                    errorName = "ERROR_IO";
                    break;
                case WebViewClient.ERROR_CONNECT:
                    errorName = "ERROR_CONNECT";
                    break;
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                    errorName = "ERROR_PROXY_AUTHENTICATION";
                    break;
                case WebViewClient.ERROR_AUTHENTICATION:
                    errorName = "ERROR_AUTHENTICATION";
                    break;
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                    errorName = "ERROR_UNSUPPORTED_AUTH_SCHEME";
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    errorName = "ERROR_HOST_LOOKUP";
                    break;
                case WebViewClient.ERROR_UNKNOWN:
                    errorName = "ERROR_UNKNOWN";
                    break;
                default:
                    errorName = "ERROR(" + rawErrorCode + ")";
                    break;
            }
            String desc;
            try {
                CharSequence current = error == null ? null : error.getDescription();
                desc = current == null ? "" : current.toString();
            } catch (RuntimeException e) {
                desc = "";
            }
            NavLog.log("[Nav] ERROR "
                + errorName
                + " (" + rawErrorCode + ") \"" + desc + "\" url="
                + NavLog.describe(request.getUrl())
                + " method=" + request.getMethod()
                + (request.isRedirect() ? " (redirect)" : "")
                + " online=" + activity.networkReachability.online);
        }
        // The category depends on both the raw code and whether the device currently reports
        // itself online.
        NavError navError =
            NavError.fromErrorCode(rawErrorCode, activity.networkReachability.online);
        // Pull a "net::ERR_..." token out of the description, if present.
        String netErrorCode = "";
        if (descCs != null) {
            String description = descCs.toString();
            // The search ignores case, but the substring keeps the original case; with the
            // description "net::ERR_NAME_NOT_RESOLVED (x)", start is 0 and the scan stops at the
            // space.
            int start = description.toLowerCase(Locale.ROOT).indexOf("net::err_");
            if (start >= 0) {
                int end;
                // end advances past letters, digits, ':' and '_', so the token ends at the first
                // other character or at the end of the string.
                for (end = start; end < description.length(); end++) {
                    char c = description.charAt(end);
                    if (c != ':' && c != '_' && (c < 'A' || c > 'Z')
                            && (c < 'a' || c > 'z') && (c < '0' || c > '9')) {
                        break;
                    }
                }
                // If the description has no token, netErrorCode stays empty.
                netErrorCode = NetErrorCodes.canonical(description.substring(start, end));
            }
        }
        String failedAt = request.getUrl() != null
            ? request.getUrl().toString() : null;
        Log.w(TAG, "Main frame load failed: ".concat(Texts.categoryLabel(navError.code)));
        activity.onMainFrameError(navError, failedAt, request.getMethod(), netErrorCode);
    }

    /**
     * HTTP-status failures from the server. Only main-frame 5xx responses
     * are reported; other statuses are only logged.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        if (!request.isForMainFrame()) return;
        if (NavLog.enabled) {
            String reason = errorResponse.getReasonPhrase();
            NavLog.log("[Nav] HTTP "
                + errorResponse.getStatusCode() + " "
                + (reason == null ? "" : reason)
                + " url=" + NavLog.describe(request.getUrl()));
        }
        int statusCode = errorResponse.getStatusCode();
        // Only statuses from 500 to 599 go on: a 404 returns here, while a 503 is reported.
        if (statusCode < 500 || statusCode > 599) {
            return;
        }
        NavError navError =
            new NavError(5, Texts.join("HTTP ", statusCode), statusCode);
        String failedAt = request.getUrl() == null
            ? null : request.getUrl().toString();
        // HTTP failures carry no net::ERR token, so an empty string is passed.
        activity.onMainFrameError(navError, failedAt, request.getMethod(), "");
    }

    /**
     * TLS certificate validation failures. Every error is cancelled; only a
     * failure on the host of the current document is reported as a page
     * failure.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load is cancelled before anything else, so every path below, the logging-only
        // returns included, has already refused the certificate.
        handler.cancel();
        String failingUrl = error.getUrl();
        String documentUrl = this.currentUrl;
        boolean isDocument;
        if (failingUrl != null && documentUrl != null) {
            String failingHost = extractHost(failingUrl);
            String documentHost = extractHost(documentUrl);
            isDocument = failingHost != null && failingHost.equals(documentHost);
        } else {
            isDocument = false;
        }

        int primaryError = error.getPrimaryError();
        NavError navError;
        // Validity-date errors share one category and identity or trust errors another; any value
        // not listed falls into the latter.
        switch (primaryError) {
            case SslError.SSL_NOTYETVALID:
                navError = new NavError(7, "certificate not yet valid", primaryError);
                break;
            case SslError.SSL_EXPIRED:
                navError = new NavError(7, "certificate expired", primaryError);
                break;
            case SslError.SSL_IDMISMATCH:
                navError = new NavError(6, "host name mismatch", primaryError);
                break;
            case SslError.SSL_UNTRUSTED:
                navError = new NavError(6, "issuer not trusted", primaryError);
                break;
            case SslError.SSL_DATE_INVALID:
                navError = new NavError(7, "certificate date invalid", primaryError);
                break;
            default:
                navError = new NavError(6, "certificate invalid", primaryError);
                break;
        }

        if (NavLog.enabled) {
            StringBuilder line = new StringBuilder("[Nav] SSL ");
            line.append(NavError.sslErrorName(error.getPrimaryError()));
            line.append(" host=").append(extractHost(failingUrl));
            line.append(" document=").append(isDocument).append(" ");

            // Certificate details are read only when NavLog is on; if reading them throws, the log
            // records the exception's class name instead.
            String certInfo;
            try {
                SslCertificate cert = error.getCertificate();
                if (cert == null) {
                    certInfo = "cert=<none>";
                } else {
                    SslCertificate.DName issuer = cert.getIssuedBy();
                    SslCertificate.DName subject = cert.getIssuedTo();
                    certInfo = "cert"
                        + " issuedTo=" + (subject == null ? "?" : subject.getCName())
                        + " issuedBy=" + (issuer == null ? "?" : issuer.getDName())
                        + " validFrom=" + cert.getValidNotBeforeDate()
                        + " validUntil=" + cert.getValidNotAfterDate();
                }
            } catch (RuntimeException e) {
                certInfo = "cert=<unreadable: " + e.getClass().getSimpleName() + ">";
            }
            line.append(certInfo);
            NavLog.log(line.toString());
        }

        // A failure on another host is only logged, because the page itself may still render.
        if (!isDocument) {
            Log.w(TAG, "Cancelled SSL for third-party subresource host="
                    + extractHost(failingUrl) + " ("
                    + NavError.sslErrorName(error.getPrimaryError())
                    + "); not reported as a page failure");
            return;
        }

        Log.e(TAG, "Certificate rejected for the document: "
                + NavError.sslErrorName(error.getPrimaryError())
                + " host=" + extractHost(failingUrl));
        // SslError carries no request, so the method is taken from the last recorded main-frame
        // request.
        activity.onMainFrameError(navError, failingUrl, requestMethod, "");
    }

    /**
     * The web content process died. The WebView is dropped and rebuilt on
     * the last origin URL (or the start page), and the loss is reported as
     * handled so the app process survives.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        boolean didCrash;
        // RenderProcessGoneDetail.didCrash exists only from API 26; on older devices, or with no
        // detail, the loss is treated as the system reclaiming the renderer.
        if (Build.VERSION.SDK_INT >= 26 && detail != null) {
            didCrash = detail.didCrash();
        } else {
            didCrash = false;
        }
        // The URL is read before the view is destroyed, because the rebuild needs it.
        String url = view.getUrl();
        Log.e(TAG, "Renderer gone (crashed=" + didCrash + ")");
        Log.w("SPlusMain", "Rebuilding WebView after renderer loss");
        MainActivity activity = this.activity;
        PendingWork pendingWork = activity.pendingWork;
        if (pendingWork != null) {
            // Pending work is cancelled first so that it does not run against the WebView about to
            // be destroyed.
            pendingWork.cancel();
        }
        activity.destroyWebView();
        // Only an origin page is reloaded after the rebuild; any other URL falls back to the fixed
        // start address.
        activity.pendingUrl = !UrlPolicy.isOriginPage(url) ? "https://my.portal.example/" : url;
        // Resetting this flag makes the new WebView go through the first-paint path again,
        // including the splash dismissal and the loading display in onPageStarted.
        activity.firstPageLoaded = false;
        activity.createWebView();
        if (activity.appLock.isLocked()) {
            // When the app is locked, an overlay hides the reloading content.
            activity.showLoadingOverlay();
        }
        activity.showToast(activity.getString(didCrash ? R.string.renderer_crashed : R.string.renderer_reclaimed));
        return true;
    }
}
