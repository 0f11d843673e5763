/*
 * Drives MainActivity under Robolectric through main-frame load failures by calling its WebView
 * client callbacks directly, then checks the connection-state screen's title, actions and
 * visibility, the URL the WebView was last asked to load, and any toast. Each test gets a fresh
 * activity in setUp and reads its connection view, WebView and client from it. Most tests first
 * call stopMonitor so reachability probes cannot change the online state mid-test. Time advances
 * only when the paused main looper is idled for a given number of milliseconds, which is how retry
 * backoffs, countdowns, the load watchdog and colour changes are made to run.
 */
package unnamed;

import static android.webkit.WebViewClient.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bellelin.app.R;
import com.bellelin.app.ui.ConnectionStateView;
import com.bellelin.app.ui.MainActivity;
import com.bellelin.app.ui.PinPadView;
import com.sun.net.httpserver.HttpsServer;
import com.bellelin.app.TestHttps;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: failure screens, transient retries, gateway recovery, reachability, system bars. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionJobsTest {
    /**
     * Failures at GATEWAY run the gateway recovery flow instead of the ordinary failure screens;
     * START is the page that retry and cancel actions load.
     */
    static final String START = "https://portal.example/";
    static final String GATEWAY = "https://pay.example/checkout";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    ConnectionStateView view;
    WebView web;
    SPlusNavigationClient client;
    /**
     * Set only by startServer; a test that stops the server itself also nulls this field, so
     * tearDown does not stop it twice.
     */
    HttpsServer server;

    @Before
    public void setUp() {
        // setup() carries the activity through create, start and resume, so the reachability probe
        // begun in onStart is already running when the fields are read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.connectionState;
        web = activity.webView;
        client = activity.webViewClient;
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /** Keeps the reachability monitor out of tests that are not about it. */
    void stopMonitor() {
        // Both the flag and the queued probe task are cleared, so later idle calls in the test
        // find no probe waiting on the main looper.
        activity.networkReachability.started = false;
        activity.networkReachability.handler.removeCallbacks(activity.networkReachability.probeTask);
    }

    @Test
    public void failureBeforeFirstPageShowsItsScreenAndRetryReloads() {
        stopMonitor();
        // A DNS failure before any page has loaded takes over the screen with a single retry
        // action; the web container is INVISIBLE, not GONE, so it keeps its layout.
        failLoad(START, "GET", ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTitle(R.string.state_dns_title);
        assertEquals(text(R.string.offline_retry), view.primaryActionView.getText().toString());
        assertEquals(View.GONE, view.secondaryActionView.getVisibility());
        assertEquals(View.INVISIBLE, activity.webContainer.getVisibility());

        // Loading about:blank first means the following URL check proves that the retry click
        // itself reloaded START.
        web.loadUrl("about:blank");
        view.primaryActionView.performClick();
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        assertTitle(R.string.state_connecting_title);
    }

    @Test
    public void httpSslAndLateFailuresFollowTheirRules() {
        stopMonitor();
        // The status code decides: a 404 leaves the state screen hidden, while a 503 on the same
        // main frame shows the server screen.
        client.onReceivedHttpError(web, request(START, "GET"), response(404));
        assertEquals(View.GONE, view.getVisibility());
        client.onReceivedHttpError(web, request(START, "GET"), response(503));
        assertTitle(R.string.state_server_title);

        boolean[] cancelled = {false};
        // An expired certificate on another host is cancelled but leaves the current screen alone;
        // the same error on a START sub-resource switches to the certificate-date screen, whose
        // secondary action opens the system date settings.
        client.onReceivedSslError(web, handler(cancelled), new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, "https://cdn.other.example/x.js"));
        assertTrue(cancelled[0]);
        assertTitle(R.string.state_server_title);

        client.onReceivedSslError(web, handler(cancelled), new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, START + "app.css"));
        assertTitle(R.string.state_certificate_date_title);
        assertEquals(text(R.string.state_certificate_action), view.secondaryActionView.getText().toString());
        view.secondaryActionView.performClick();
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_DATE_SETTINGS, settings.getAction());

        // Once a first page has loaded, a timeout no longer takes over the screen and is reported
        // only by toast.
        activity.firstPageLoaded = true;
        failLoad(START, "GET", ERROR_TIMEOUT, "net::ERR_TIMED_OUT");
        assertEquals(text(R.string.load_failed_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transientFailureRetriesTwiceWithCountdownThenShowsScreen() {
        stopMonitor();
        // ERROR_UNKNOWN with ERR_NETWORK_CHANGED counts as transient: the first failure schedules
        // a retry and shows a countdown hint of 3 in localized digits, and idling for
        // transientBackoffMs[0] reloads START. The third failure exceeds the two-retry budget and
        // shows the unknown-error screen.
        failLoad(START, "GET", ERROR_UNKNOWN, "net::ERR_NETWORK_CHANGED");
        assertEquals(1, activity.transientRetries);
        assertEquals(View.VISIBLE, view.hintView.getVisibility());
        assertEquals(activity.getString(R.string.state_auto_retry, PinPadView.localizeDigits("3")), view.hintView.getText().toString());
        web.loadUrl("about:blank");
        idle(PinCrypto.transientBackoffMs[0]);
        assertEquals(START, shadowOf(web).getLastLoadedUrl());

        failLoad(START, "GET", ERROR_UNKNOWN, "net::ERR_NETWORK_CHANGED");
        assertEquals(2, activity.transientRetries);
        failLoad(START, "GET", ERROR_UNKNOWN, "net::ERR_NETWORK_CHANGED");
        assertTitle(R.string.state_unknown_title);

        // A painted page resets the budget and reveals the page.
        client.onPageStarted(web, START, null);
        client.onPageCommitVisible(web, START);
        assertEquals(0, activity.transientRetries);
        assertEquals(View.VISIBLE, activity.webContainer.getVisibility());
    }

    @Test
    public void gatewayRetriesOnRecoveringScreenThenOffersRetryAndCancel() {
        stopMonitor();
        RecoveryController recovery = activity.recoveryController;
        // Five gateway failures each add one attempt and keep the recovering screen; each reload
        // fires after recoveryBackoffMs[attempt - 1] plus a 250 ms margin, so attempt 1 waits for
        // entry 0.
        for (int attempt = 1; attempt <= 5; attempt++) {
            failLoad(GATEWAY, "GET", ERROR_CONNECT, "net::ERR_CONNECTION_RESET");
            assertEquals(attempt, recovery.attempts);
            assertTitle(R.string.gateway_recovering_title);
            web.loadUrl("about:blank");
            idle(PinCrypto.recoveryBackoffMs[attempt - 1] + 250);
            assertEquals(GATEWAY, shadowOf(web).getLastLoadedUrl());
        }
        // The sixth failure ends automatic recovery and offers a retry action.
        failLoad(GATEWAY, "GET", ERROR_CONNECT, "net::ERR_CONNECTION_RESET");
        assertTitle(R.string.gateway_failed_title);
        assertEquals(text(R.string.gateway_retry_action), view.primaryActionView.getText().toString());

        // A manual retry reloads the gateway and resets the attempt count to zero.
        view.primaryActionView.performClick();
        assertEquals(GATEWAY, shadowOf(web).getLastLoadedUrl());
        assertEquals(0, recovery.attempts);

        // After that reset, a POST failure goes straight to the failed screen without a recovering
        // phase, and its secondary action loads START and ends the flow.
        failLoad(GATEWAY, "POST", ERROR_CONNECT, "net::ERR_CONNECTION_RESET");
        assertTitle(R.string.gateway_failed_title);
        view.secondaryActionView.performClick();
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        assertFalse(recovery.active);
    }

    @Test
    public void gatewayWaitsForANetworkWhileOfflineAndEndsWhenLeft() {
        stopMonitor();
        // Both the monitor's flag and the platform's active network are cleared so the flow sees
        // no network at all.
        activity.networkReachability.online = false;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        RecoveryController recovery = activity.recoveryController;

        // With no network, a host-lookup failure counts no attempt; the flow instead registers a
        // OneShotNetworkCallback and waits on the recovering screen.
        failLoad(GATEWAY, "GET", ERROR_HOST_LOOKUP, "");
        assertEquals(0, recovery.attempts);
        assertTitle(R.string.gateway_recovering_title);
        OneShotNetworkCallback wait = null;
        // Picks the last registered OneShotNetworkCallback; the assertion fails if none was
        // registered.
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks()) {
            if (c instanceof OneShotNetworkCallback) wait = (OneShotNetworkCallback) c;
        }
        assertNotNull(wait);
        web.loadUrl("about:blank");
        // Network arrival reloads the gateway once the posted work runs, and the callback
        // unregisters itself.
        wait.onAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GATEWAY, shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(cm).getNetworkCallbacks().contains(wait));

        // The page paints without a new failure: the load watchdog reveals it and ends the flow.
        client.onPageStarted(web, GATEWAY, null);
        client.onPageCommitVisible(web, GATEWAY);
        // The 500 ms idle lets the watchdog run before the screen and flow are checked.
        idle(500);
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(recovery.active);

        // Leaving the gateway ends a running flow.
        activity.networkReachability.online = true;
        // Back online, a timeout counts as a gateway attempt and starts the flow; a main-frame
        // navigation to START ends it and clears gatewayUrl.
        failLoad(GATEWAY, "GET", ERROR_TIMEOUT, "");
        assertTrue(recovery.active);
        activity.onPageNavigation(START, "GET");
        assertFalse(recovery.active);
        assertNull(recovery.gatewayUrl);
    }

    @Test
    public void reachabilityProbesBackendOverHttpsAndReloadsWhenBackOnline() throws Exception {
        NetworkMonitor monitor = activity.networkReachability;
        awaitProbe(monitor); // the probe of onStart finds no server
        startServer();
        // After the failed first probe, 3000 ms of idling brings the next probe, which reaches the
        // local server and resets the failure count.
        idle(3000);
        awaitProbe(monitor);
        assertTrue(monitor.online);
        assertEquals(0, monitor.failures);

        server.stop(0);
        server = null;
        // Three failed probes, each after a 30 s idle, take the monitor offline, and the page is
        // told through evaluated JavaScript.
        for (int i = 0; i < 3; i++) {
            idle(30000);
            awaitProbe(monitor);
        }
        assertFalse(monitor.online);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("__SPLUS_ONLINE__=false"));

        failLoad(START, "GET", ERROR_HOST_LOOKUP, "");
        assertTitle(R.string.offline_title);
        web.loadUrl("about:blank");
        // Coming back online while the offline screen shows reloads START and switches to the
        // connecting screen.
        startServer();
        idle(3000);
        awaitProbe(monitor);
        assertTrue(monitor.online);
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        assertTitle(R.string.state_connecting_title);

        // The platform's network callbacks feed the same state.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // lastOnline is set true so that onLost counts as a change; with no active network the
        // monitor goes offline once the 300 ms of posted work runs.
        activity.connectivityWatcher.lastOnline = true;
        activity.connectivityWatcher.networkCallback.onLost(null);
        idle(300);
        assertFalse(monitor.online);

        // Pausing and stopping the activity stops the monitor.
        controller.pause().stop();
        assertFalse(monitor.started);
    }

    @Test
    public void systemBarsTakeTheStateScreenColourWhileItShows() {
        stopMonitor();
        // While the state screen shows, the bar scrims take app_background; after hide, the
        // override is cleared and web_background returns.
        int background = activity.getColor(R.color.app_background);
        view.showLoading();
        idle(300);
        assertEquals(background, WebJobsTest.color(activity.statusBarScrim));

        view.hide();
        idle(500);
        assertEquals(View.GONE, view.getVisibility());
        assertNull(activity.systemBarsController.overrideScheme);
        assertEquals(activity.getColor(R.color.web_background), WebJobsTest.color(activity.statusBarScrim));

        // The page's colours, set while the screen shows, are on the bars once the page paints.
        client.onPageFinished(web, START);
        view.showLoading();
        // Page colours set while the screen shows are held back: the navigation bar keeps the
        // screen colour until the page commits, then both bars take the page colours with full
        // alpha added.
        activity.jsBridge.setSystemBarsAppearance(activity.jsBridge.token(), "#123456", "#654321", false, false);
        idle(300);
        assertEquals(background, WebJobsTest.color(activity.navigationBarScrim));
        client.onPageCommitVisible(web, START);
        idle(500);
        assertEquals(0xFF123456, WebJobsTest.color(activity.statusBarScrim));
        assertEquals(0xFF654321, WebJobsTest.color(activity.navigationBarScrim));
    }

    String text(int id) {
        return activity.getString(id);
    }

    void assertTitle(int id) {
        assertEquals(text(id), view.titleView.getText().toString());
    }

    /**
     * Sends a main-frame request and error through the client's onReceivedError, the same entry
     * the WebView uses.
     */
    void failLoad(String url, String method, int code, String description) {
        client.onReceivedError(web, request(url, method), error(code, description));
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task that falls due within
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void startServer() throws Exception {
        // Every request is answered with 204 and a length of -1, meaning no body.
        server = TestHttps.start(exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
    }

    /** Lets the probe on the monitor's pool finish and its result reach the main looper. */
    static void awaitProbe(NetworkMonitor monitor) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s in all, idling the main looper each round
        // because the probe result is posted there; the assertion fails if probing never clears.
        for (int i = 0; i < 500 && monitor.probing; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(monitor.probing);
    }

    static WebResourceRequest request(String url, String method) {
        // Always a main-frame GET-style request with no redirect, no gesture and no headers, so
        // only URL and method vary.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        };
    }

    static WebResourceResponse response(int status) {
        // A response with the given status, no reason headers and no body stream.
        return new WebResourceResponse("text/html", "utf-8", status, "status", Collections.emptyMap(), null);
    }

    static SslErrorHandler handler(boolean[] cancelled) {
        // Records cancel in the shared array; proceed is not overridden.
        return new SslErrorHandler() {
            @Override
            public void cancel() { cancelled[0] = true; }
        };
    }
}
