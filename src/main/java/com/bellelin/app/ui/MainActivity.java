package com.bellelin.app.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebViewFeature;

import com.bellelin.app.R;
import com.bellelin.app.web.JsBridge;

import java.util.HashSet;
import java.util.Iterator;

import unnamed.TaggedHolder;
import unnamed.UpdateCheckTask;
import unnamed.WebSettingsHelper;
import unnamed.UpdateFlow;
import unnamed.SelfHostedUpdater;
import unnamed.VersionChecker;
import unnamed.WindowInsetsHelper;
import unnamed.RetryRunnable;
import unnamed.PlayUpdater;
import unnamed.RecoveryController;
import unnamed.BiometricAuthHelper;
import unnamed.ApkUpdateDialog;
import unnamed.LoadHelpers;
import unnamed.UpdateInfo;
import unnamed.ConnectionStateUpdate;
import unnamed.SplashAnimationEnd;
import unnamed.UpdateProvider;
import unnamed.BridgeScript;
import unnamed.BridgeHost;
import unnamed.SplashController;
import unnamed.PinCrypto;
import unnamed.ActivityHolder;
import unnamed.UrlPolicy;
import unnamed.FileChooserState;
import unnamed.MainTask;
import unnamed.ButtonAction;
import unnamed.DownloadHandler;
import unnamed.SplashScreenApi31;
import unnamed.NetErrorCodes;
import unnamed.PendingNetworkHandle;
import unnamed.NetworkCancelHandle;
import unnamed.ScriptRunnable;
import unnamed.MonitorNetworkCallback;
import unnamed.ErrorStateRunnable;
import unnamed.WebSettingsBoundary;
import unnamed.DownloadNotifier;
import unnamed.BuildCallback;
import unnamed.OneShotNetworkCallback;
import unnamed.VersionCheckTask;
import unnamed.ActivityRef;
import unnamed.DocumentStartInjector;
import unnamed.ConnectivityWatcher;
import unnamed.UpdatePresenter;
import unnamed.BarColors;
import unnamed.ResultContract;
import unnamed.WebkitFeatures;
import unnamed.BackCallback;
import unnamed.SystemBarsController;
import unnamed.WebkitFeature;
import unnamed.NetworkMonitor;
import unnamed.WebViewChromeClient;
import unnamed.NavError;
import unnamed.UpdateRequest;
import unnamed.UpdateWorker;
import unnamed.SPlusNavigationClient;
import unnamed.ActivityLauncher;
import unnamed.HostActivity;
import unnamed.ScrimInsetsListener;
import unnamed.AppLog;
import unnamed.PrefsStore;
import unnamed.AppLock;
import unnamed.PendingWork;

public class MainActivity extends HostActivity implements BridgeHost {
    /**
     * Bundle key for the WebView's saveState output; onCreate reads it back into savedWebState for
     * createWebView to restore.
     */
    private static final String STATE_WEBVIEW_STATE = "splus_webview_state";

    /**
     * Key for the WebView URL at save time; onCreate restores it into pendingUrl, which is used
     * only if restoring the WebView state fails.
     */
    private static final String STATE_LAST_URL = "splus_last_url";

    public static final int DEFAULT_FLAGS = 0;

    /**
     * True only when createWebView registered the bridge script as a document-start script; false
     * when the feature is missing, no script was built, or registration threw.
     */
    public boolean documentStartInjected;

    /**
     * Set just before the system prompt is launched, so requestNotificationPermission asks at most
     * once per activity instance.
     */
    public boolean notificationPermissionRequested;

    public long launchTime;

    /**
     * URL waiting to be loaded, from a deep link or from saved state; loadPendingUrl reads and
     * clears it, and onNewIntent parks a link here while locked or before the WebView exists.
     */
    public String pendingUrl;

    /**
     * Saved WebView state from the previous instance; createWebView tries to restore it once and
     * then nulls it, and a deep link in onCreate discards it.
     */
    public Bundle savedWebState;

    /**
     * Parent of the WebView; updateWebVisibility and showLoadingOverlay toggle this container's
     * visibility, not the WebView's, to hide the page.
     */
    public FrameLayout webContainer;

    /**
     * Disabled in onCreate, but still the view that receives window insets, and its refresh
     * spinner is stopped on a main-frame error.
     */
    public SwipeRefreshLayout swipeRefresh;

    public ProgressBar loadProgress;

    /**
     * Splash overlay; dismissSplash acts only while it is VISIBLE, and showLoadingOverlay makes it
     * clickable and focusable to cover a locked page.
     */
    public View brandOverlay;

    public SplashController splashController;

    /**
     * Native view for connection and certificate states; while visible with a non-default state it
     * hides the web content in updateWebVisibility.
     */
    public ConnectionStateView connectionState;

    /**
     * Colored from the bar theme in onCreate and handed to ScrimInsetsListener together with the
     * navigation bar scrim.
     */
    public View statusBarScrim;

    public View navigationBarScrim;

    /**
     * The single live WebView: null before createWebView and after destroyWebView, so methods here
     * check it before use.
     */
    public WebView webView;

    /**
     * When non-null, onResume posts this script to the WebView through ScriptRunnable.
     */
    public String pendingScript;

    /**
     * Navigation client of the current WebView; loadStartUrl writes currentUrl and requestMethod
     * into it before each programmatic load, and destroyWebView nulls it.
     */
    public SPlusNavigationClient webViewClient;

    public AppLock appLock;

    /**
     * Exposed to the page under JsBridge.INTERFACE_NAME; its token() is built into the
     * document-start bridge script.
     */
    public JsBridge jsBridge;

    public FileChooserState fileChooser;

    public PrefsStore downloadSaver;

    /**
     * Connectivity source for the page's online flag; its network callback is registered in
     * onStart and unregistered in onStop and onDestroy.
     */
    public ConnectivityWatcher connectivityWatcher;

    /**
     * Built in onCreate around the file chooser state and attached to the WebView in
     * createWebView.
     */
    public WebViewChromeClient webChromeClient;

    /**
     * Launches LockActivity to unlock; showLockIfNeeded uses it when the lock is engaged.
     */
    public ActivityLauncher lockLauncher;

    /**
     * Launches LockActivity with a LOCK_TASK extra for PIN setup or removal; launchLockTask
     * returns at once while it is null.
     */
    public ActivityLauncher lockTaskLauncher;

    /**
     * Task kind of the LockActivity launch in flight, such as setup_pin or verify_pin; cleared
     * again if the launch throws.
     */
    public String lockTaskName;

    /**
     * Single-permission launchers; each answers into its own ActivityHolder kind registered in
     * onCreate.
     */
    public ActivityLauncher notificationPermissionLauncher;

    public ActivityLauncher contactsPermissionLauncher;

    public ActivityLauncher cameraPermissionLauncher;

    public UpdateFlow updateManager;

    /**
     * Dialog last built by showUpdateDialog; a showing one is reused, and onDestroy marks it
     * dismissed and drops it.
     */
    public ApkUpdateDialog updateDialog;

    public SystemBarsController systemBarsController;

    /**
     * Once true, main-frame errors only toast, transient retries leave the connection view alone,
     * the slow-load hint is no longer armed, and resumeWebView dismisses the splash and reads the
     * page build.
     */
    public boolean firstPageLoaded;

    /**
     * True while a LockActivity launch is outstanding, so showLockIfNeeded does not launch a
     * second one.
     */
    public boolean lockScreenShowing;

    /**
     * While true, showLockIfNeeded returns without locking or resuming the WebView.
     */
    public boolean lockSuppressed;

    /**
     * After the first URL was chosen or state restored, loadPendingUrl with nothing pending
     * returns instead of reloading the start URL on each resume.
     */
    public boolean startUrlConsumed;

    /**
     * Set on every main-frame error and cleared at the start of each loadStartUrl.
     */
    public boolean mainFrameFailed;

    /**
     * Delayed retries spent on transient errors (code 9); capped at 2 in onMainFrameError and
     * reset when a certificate-class error is shown.
     */
    public int transientRetries;

    /**
     * URL that the next loadStartUrl loads; also the starting URL of a newly created navigation
     * client.
     */
    public String currentUrl;

    public VersionChecker webVersionChecker;

    /**
     * Page build value the build check compares; checkWebBuild does nothing while it is null or
     * empty.
     */
    public String pageBuild;

    /**
     * Either flag set stops checkWebBuild from starting a check.
     */
    public boolean webUpdateDialogShowing;

    public boolean webBuildCheckDisabled;

    /**
     * Gateway retry state; reset before each programmatic load, when navigation leaves the
     * gateway, and on teardown.
     */
    public RecoveryController recoveryController;

    public boolean hasPendingState;

    /** Set when the first page is slow to start (the slow-load hint showed); cleared per page start. */
    public boolean loadStalled;

    /** Work in flight against the WebView, cancelled before the WebView is dropped. */
    public PendingWork pendingWork;

    /**
     * Posted 8000 ms after onCreate; dismissSplash removes it once the splash goes, and onDestroy
     * cancels it.
     */
    public final MainTask dismissSplashRunnable = new MainTask(this, 1);

    /**
     * Reachability prober started in onStart and stopped in onStop; its online flag decides
     * whether a gateway failure waits for a network or retries.
     */
    public final NetworkMonitor networkReachability = new NetworkMonitor();

    /**
     * Main-looper handler for every delayed task here, so callbacks touch views on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posted with a backoff delay after a transient error; removed before each new load and on
     * teardown so it cannot reload over a later navigation.
     */
    public final MainTask retryLoadRunnable = new MainTask(this, 2);

    /**
     * Removed whenever an error state is shown or a new load starts.
     */
    public final MainTask pageRevealRunnable = new MainTask(this, 3);

    /**
     * Armed 2500 ms into the first page load and removed on error or on the next load.
     */
    public final MainTask slowLoadHintRunnable = new MainTask(this, 4);

    public final MainTask webBuildCheckRunnable = new MainTask(this, 5);

    /**
     * Handed to UpdateFlow in onCreate.
     */
    public final ActivityRef activityCallbacks = new ActivityRef(this);

    /**
     * Translates an incoming deep-link intent into an https URL, or null when
     * the intent is not an allowed link. Only ACTION_VIEW intents are
     * considered, and the URL is validated against the navigation policy.
     */
    public static String deepLinkUrl(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data == null) return null;
            // String.valueOf turns a missing scheme into the text null, so scheme-less data never
            // matches here and goes to the policy check below; the custom scheme keeps host, path
            // and query.
            if ("bellelin".equalsIgnoreCase(String.valueOf(data.getScheme()))) {
                // the custom scheme is rewritten to its https equivalent
                Uri url = data.buildUpon().scheme("https").build();
                return UrlPolicy.isAllowedUri(url) ? url.toString() : null;
            }
            // Any other scheme, https included, must pass the policy unchanged; everything else
            // yields null.
            if (UrlPolicy.isAllowedUri(data)) return data.toString();
        }
        return null;
    }

    /**
     * Fires a CustomEvent named {@code eventName} with the given JSON detail
     * object inside the page.
     */
    public final void dispatchWebEvent(String eventName, String detailJson) {
        // eventName lands inside a single-quoted JS string and detailJson as an object literal, so
        // callers pass a quote-free name and a JSON object; the page-side try/catch swallows
        // dispatch errors.
        WebView wv = webView;
        if (wv == null) return;
        // The null callback discards the script's result; evaluateJavascript runs asynchronously.
        wv.evaluateJavascript(
                "(function(){try{window.dispatchEvent(new CustomEvent('" + eventName
                        + "',{detail:" + detailJson + "}));}catch(e){}})();", null);
    }

    /** Locks the app if needed: shows the opaque overlay and launches LockActivity. */
    public final void showLockIfNeeded() {
        // A finishing or destroyed activity must neither launch LockActivity nor touch its views.
        if (isFinishing() || isDestroyed()) return;
        if (lockSuppressed) return;
        // Not locked: the page is shown and resumed instead.
        if (!appLock.isLocked()) {
            resumeWebView();
            return;
        }
        // Locked: the page is covered first, so content stays hidden even when a LockActivity
        // launch is already outstanding.
        showLoadingOverlay();
        if (!lockScreenShowing) {
            lockScreenShowing = true;
            ActivityLauncher launcher = lockLauncher;
            Intent intent = new Intent(this, LockActivity.class);
            // No transition, so the lock screen replaces the covered page at once.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            launcher.launch(intent);
        }
    }

    /** Asks for notification permission once (Android 13+). */
    public final void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that, and after one
        // request, there is nothing to ask.
        if (Build.VERSION.SDK_INT < 33 || notificationPermissionRequested) return;
        if (BridgeScript.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return;
        // Set before launching so a second call while the prompt is open does not launch again.
        notificationPermissionRequested = true;
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    public final void dismissSplash() {
        // Already hidden: returning early makes repeated calls harmless.
        if (brandOverlay.getVisibility() != View.VISIBLE) return;
        // The delayed task from onCreate is removed so it does not fire after this dismissal.
        mainHandler.removeCallbacks(dismissSplashRunnable);
        AppLog.log("splash dismissed");
        splashController.dismiss();
    }

    /** Reloads the start URL from a clean state. */
    public final void resetToHome() {
        // Recovery state is cleared before the new load; loadStartUrl clears it once more.
        RecoveryController recovery = recoveryController;
        if (recovery != null) {
            recovery.reset();
        }
        mainHandler.removeCallbacks(pageRevealRunnable);
        // Goes back to the fixed start URL; pendingUrl is left untouched.
        currentUrl = "https://portal.example/";
        connectionState.reset();
        loadStartUrl();
    }

    /**
     * Loads the current URL into the WebView, pushes the online flag to the
     * page and arms the slow-load hint for the first page.
     */
    public final void loadStartUrl() {
        final Handler handler = mainHandler;
        final WebView wv = webView;
        final String url = currentUrl;
        // Nothing to load before createWebView, after destroyWebView, or without a current URL.
        if (wv == null || url == null) return;
        // Removing the queued retry and reveal tasks first keeps a late retry from reloading over
        // this navigation.
        handler.removeCallbacks(retryLoadRunnable);
        handler.removeCallbacks(pageRevealRunnable);
        RecoveryController recovery = recoveryController;
        if (recovery != null) {
            recovery.reset();
        }
        mainFrameFailed = false;
        // programmatic navigation never hits the client's redirect tracking
        SPlusNavigationClient client = webViewClient;
        if (client != null) {
            client.currentUrl = url;
            client.requestMethod = "GET";
        }
        // The page is told the current connectivity before the navigation starts.
        BridgeScript.setOnlineState(wv, connectivityWatcher.isConnected());
        MainTask slowLoadHint = slowLoadHintRunnable;
        handler.removeCallbacks(slowLoadHint);
        // Example: before the first page has loaded, the hint fires 2500 ms after this call unless
        // an error or another load removes it; after that no hint is armed.
        if (!firstPageLoaded) {
            handler.postDelayed(slowLoadHint, 2500L);
        }
        AppLog.log("first page load requested");
        wv.loadUrl(url);
    }

    /** Loads the pending deep-link / saved / start URL into the WebView. */
    public final void loadPendingUrl() {
        // Without a WebView the pending URL is kept for createWebView.
        if (webView == null) return;
        String target = pendingUrl;
        pendingUrl = null;
        // Nothing pending: the start URL is used only on the first call; later calls, as from each
        // resumeWebView, leave the current page alone.
        if (target == null) {
            if (startUrlConsumed) return;
            target = "https://portal.example/";
        }
        // only load URLs the policy allows
        String url = UrlPolicy.isAllowedUrl(target) ? target : "https://portal.example/";
        // Set even when a pending URL was used, which stops later resumes from reloading the start
        // URL.
        startUrlConsumed = true;
        currentUrl = url;
        loadStartUrl();
    }

    /**
     * Reports a failed download both as a short toast naming the file and as a notification
     * through DownloadNotifier.
     */
    public final void showDownloadFailed(String fileName) {
        showToast(getString(R.string.download_failed_body, fileName));
        DownloadNotifier.showFailure(this, fileName);
    }

    /**
     * A top-level navigation failed. Gateway pages get the recovery policy
     * (bounded, jittered retries or a wait for the network); transient
     * errors get a bounded delayed retry; everything else falls through to
     * the native ConnectionStateView.
     */
    public final void onMainFrameError(NavError navError, String url, String method, String message) {
        // Marks the failure and stops the slow-load hint, the reveal task and both progress
        // indicators before a path is chosen.
        mainFrameFailed = true;
        mainHandler.removeCallbacks(slowLoadHintRunnable);
        mainHandler.removeCallbacks(pageRevealRunnable);
        swipeRefresh.setRefreshing(false);
        loadProgress.setVisibility(View.GONE);
        RecoveryController recovery = recoveryController;
        if (recovery != null) {
            // The prober's online flag, not ConnectivityWatcher, decides between waiting for a
            // network and retrying.
            boolean reachable = networkReachability.online;
            ActivityRef retryRef = recovery.retryRef;
            ActivityRef stateRef = recovery.stateRef;
            // Only gateway URLs with a recovery controller take this path; other URLs fall through
            // to the generic handling below.
            if (BridgeScript.isGatewayUrl(url)) {
                String host = BridgeScript.gatewayHost(url);
                UpdateWorker noWait = null;
                String reason;
                // The client's message text wins over the code as the logged reason; codes map to
                // names, for example code 3 logs as TIMEOUT.
                if (message != null && !message.isEmpty()) {
                    reason = message;
                } else {
                    switch (navError.code) {
                        case 1:
                            reason = "OFFLINE";
                            break;
                        case 2:
                            reason = "DNS";
                            break;
                        case 3:
                            reason = "TIMEOUT";
                            break;
                        case 4:
                            reason = "UNREACHABLE";
                            break;
                        case 5:
                            reason = "SERVER_ERROR";
                            break;
                        case 6:
                            reason = "CERTIFICATE";
                            break;
                        case 7:
                            reason = "CERTIFICATE_DATE";
                            break;
                        case 8:
                            reason = "BLOCKED";
                            break;
                        case 9:
                            reason = "TRANSIENT";
                            break;
                        case 10:
                            reason = "UNKNOWN";
                            break;
                        default:
                            throw null;
                    }
                }
                // The first failure of a flow starts the attempt count and the 30 s budget; later
                // failures in the same flow keep both.
                if (!recovery.active) {
                    recovery.active = true;
                    recovery.attempts = 0;
                    recovery.firstFailureAt = SystemClock.uptimeMillis();
                }
                // Stored for the retry and for onPageNavigation, which compares later gateway URLs
                // against it.
                recovery.gatewayUrl = url;
                recovery.gatewayMethod = method;
                int code = navError.code;
                boolean recoverable;
                // Codes 6, 7 and 8 (certificate, certificate date, blocked) are never retried.
                // Otherwise a message in the non-recoverable set stops recovery, one in the
                // recoverable set allows it, a null or empty message defers to
                // LoadHelpers.isRecoverable for the code, and any other message counts as not
                // recoverable.
                if (code != 6 && code != 7 && code != 8
                        && (message == null || !NetErrorCodes.nonRecoverableCodes.contains(NetErrorCodes.normalize(message)))) {
                    if (message != null && NetErrorCodes.recoverableCodes.contains(NetErrorCodes.normalize(message))) {
                        recoverable = true;
                    } else if (message == null || message.isEmpty()) {
                        recoverable = LoadHelpers.isRecoverable(navError.code);
                    } else {
                        recoverable = false;
                    }
                } else {
                    recoverable = false;
                }
                // Only replayable methods are retried; the exhausted reason below calls the other
                // case post_not_replayable.
                boolean replayable = BridgeScript.isReplayableMethod(method);
                long elapsed = SystemClock.uptimeMillis() - recovery.firstFailureAt;
                if (recoverable && replayable) {
                    int attempts = recovery.attempts;
                    // Budget: fewer than 5 attempts and under 30000 ms since the first failure,
                    // measured on uptimeMillis, which does not advance in deep sleep.
                    if (attempts < 5 && elapsed < 30000L) {
                        if (!reachable) {
                            // offline: wait for a network instead of burning retries
                            recovery.logger.logGatewayEvent("main_frame_error", host, reason + " offline=true",
                                    recovery.attempts, 0L, recovery.generation);
                            MainActivity activity = stateRef.activity;
                            activity.mainHandler.removeCallbacks(activity.pageRevealRunnable);
                            activity.runAndRefresh(new ConnectionStateUpdate(activity.connectionState, 5));
                            MainActivity sameActivity = stateRef.activity;
                            sameActivity.mainHandler.removeCallbacks(sameActivity.pageRevealRunnable);
                            sameActivity.runAndRefresh(new ConnectionStateUpdate(sameActivity.connectionState, 5));
                            // An earlier wait handle is closed before a new one is made, so the
                            // controller holds at most one network wait.
                            UpdateWorker previousWait = recovery.pendingWait;
                            recovery.pendingWait = null;
                            if (previousWait != null) {
                                AutoCloseable resource = (AutoCloseable) previousWait.resource;
                                try {
                                    LoadHelpers.close(resource);
                                } catch (Exception ignored) {
                                }
                            }
                            // The retry carries the generation current when the wait started.
                            int generation = recovery.generation;
                            ActivityHolder networkHolder = recovery.networkHolder;
                            RetryRunnable retry = new RetryRunnable(recovery, generation);
                            ConnectivityWatcher watcher = networkHolder.activity.connectivityWatcher;
                            ConnectivityManager manager = watcher.connectivityManager;
                            Object handle;
                            // No ConnectivityManager: no wait is registered and pendingWait ends
                            // up null.
                            if (manager == null) {
                                handle = null;
                            } else if (watcher.isConnected()) {
                                watcher.handler.post(retry);
                                handle = new PendingNetworkHandle();
                            } else {
                                // The one-element arrays let the callback reach itself and share a
                                // fired flag with the cancel handle, since Java captures only
                                // effectively final locals.
                                ConnectivityManager.NetworkCallback[] callbacks = new ConnectivityManager.NetworkCallback[1];
                                boolean[] fired = {false};
                                OneShotNetworkCallback callback = new OneShotNetworkCallback(watcher, fired, callbacks, retry);
                                callbacks[0] = callback;
                                NetworkRequest request = new NetworkRequest.Builder()
                                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
                                boolean registered;
                                // Registration can throw, for instance when the per-app callback
                                // limit is reached; the failure is logged and pendingWait stays
                                // null.
                                try {
                                    manager.registerNetworkCallback(request, callback);
                                    registered = true;
                                } catch (RuntimeException e) {
                                    Log.w("SPlusNet", "one-shot network callback could not be registered", e);
                                    registered = false;
                                }
                                handle = registered ? new NetworkCancelHandle(watcher, fired, callback) : null;
                            }
                            // Wrapped as kind 2 so the next wait can close its resource as an
                            // AutoCloseable.
                            recovery.pendingWait = handle != null ? new UpdateWorker(handle, 2) : noWait;
                            return;
                        }
                        // Online: one attempt is spent. Example: attempts 0 gives index 0 and
                        // delay recoveryBackoffMs[0] plus 0 to 249 ms of jitter; the index never
                        // goes past 4.
                        recovery.attempts = attempts + 1;
                        double jitter = recovery.random.nextDouble();
                        long[] backoff = PinCrypto.recoveryBackoffMs;
                        int index = Math.max(0, Math.min(attempts, 4));
                        // nextDouble already returns values in [0, 1); the clamp keeps the jitter
                        // term under 250 ms regardless.
                        if (jitter < 0.0) {
                            jitter = 0.0;
                        } else if (jitter >= 1.0) {
                            jitter = 0.999999;
                        }
                        long delay = backoff[index] + (long) (jitter * 250.0);
                        recovery.logger.logGatewayEvent("main_frame_error", host, reason, recovery.attempts, delay,
                                recovery.generation);
                        MainActivity activity = stateRef.activity;
                        activity.mainHandler.removeCallbacks(activity.pageRevealRunnable);
                        activity.runAndRefresh(new ConnectionStateUpdate(activity.connectionState, 5));
                        // Any queued retry is cancelled and the current generation recorded before
                        // the controller's retry task is posted after delay.
                        recovery.cancelRetry();
                        recovery.scheduledGeneration = recovery.generation;
                        ButtonAction retryTask = recovery.retryTask;
                        retryRef.activity.mainHandler.postDelayed(retryTask, delay);
                        return;
                    }
                }
                // Reason precedence: not_recoverable, then post_not_replayable, then
                // attempts_exhausted once 5 tries were used, otherwise the 30 s budget ran out.
                String exhaustedReason = !recoverable ? "not_recoverable"
                        : !replayable ? "post_not_replayable"
                        : recovery.attempts >= 5 ? "attempts_exhausted" : "budget_exhausted";
                recovery.logger.logGatewayEvent("recovery_exhausted", host, reason + " reason=" + exhaustedReason,
                        recovery.attempts, 0L, recovery.generation);
                MainActivity activity = stateRef.activity;
                activity.mainHandler.removeCallbacks(activity.pageRevealRunnable);
                // Shows the connection view in state 6 rather than the state 5 used while a retry
                // or wait is pending.
                activity.runAndRefresh(new ConnectionStateUpdate(activity.connectionState, 6));
                return;
            }
        }

        // Generic path for non-gateway URLs or when no recovery controller exists.
        int code = navError.code;
        if (code != 6 && code != 7 && code != 8) {
            // Code 9 (TRANSIENT) gets up to 2 delayed retries: the first waits
            // transientBackoffMs[0], the second transientBackoffMs[1]; a third failure falls
            // through.
            if (code == 9) {
                int retries = transientRetries;
                if (retries < 2) {
                    long delay = PinCrypto.transientBackoffMs[Math.min(retries, 1)];
                    transientRetries++;
                    // Before the first page the connection view switches to state 4 during the
                    // wait; afterwards the visible page is left as it is.
                    if (!firstPageLoaded) {
                        runAndRefresh(new ConnectionStateUpdate(connectionState, 4));
                    }
                    mainHandler.removeCallbacks(retryLoadRunnable);
                    mainHandler.postDelayed(retryLoadRunnable, delay);
                    return;
                }
            }
            // After a page has loaded, a failed navigation only shows a toast and keeps the page
            // the user already sees.
            if (firstPageLoaded) {
                showToast(getString(R.string.load_failed_message));
                return;
            }
            Log.w("SPlusMain", "Showing connection state: " + navError);
            // No page yet: the full-screen connection state (ErrorStateRunnable kind 1) replaces
            // the missing page.
            runAndRefresh(new ErrorStateRunnable(this, navError, 1));
            return;
        }
        // Codes 6, 7 and 8 end here and show the certificate state (kind 0), without retries.
        Log.w("SPlusMain", "Showing certificate state: " + navError);
        transientRetries = 0; // a later transient episode starts a fresh retry budget
        runAndRefresh(new ErrorStateRunnable(this, navError, 0));
    }

    /**
     * A navigation commit was observed. Gateway navigations update the
     * recovery state; any other navigation ends the recovery flow.
     */
    public final void onPageNavigation(String url, String method) {
        RecoveryController recovery = recoveryController;
        if (recovery != null) {
            // Leaving the gateway ends the flow; flow_left is logged only when recovery was
            // active.
            if (!BridgeScript.isGatewayUrl(url)) {
                if (recovery.active) {
                    recovery.logger.logGatewayEvent("flow_left", BridgeScript.gatewayHost(url),
                            "non_gateway_navigation", recovery.attempts, 0L, recovery.generation);
                }
                recovery.reset();
            } else {
                // A different gateway URL starts a fresh budget: the queued retry is cancelled and
                // attempts and start time are zeroed, while the same URL keeps its count so
                // repeated failures of one page stay bounded.
                if (url == null || !url.equals(recovery.gatewayUrl)) {
                    recovery.cancelRetry();
                    recovery.attempts = 0;
                    recovery.firstFailureAt = 0L;
                }
                recovery.gatewayUrl = url;
                recovery.gatewayMethod = method;
            }
        }
        WebView wv = webView;
        // The online flag is re-sent only for pages the policy allows.
        if (wv != null && UrlPolicy.isAllowedUrl(url)) {
            BridgeScript.setOnlineState(wv, connectivityWatcher.isConnected());
        }
    }

    /** PIN setup/disable result -> CustomEvent detail. */
    public final void notifyPinResult(String action, boolean ok, String reason) {
        // setup_pin maps to enable and any other task to disable. Example: ("setup_pin", true,
        // "ok") dispatches {"action":"enable","ok":true,"reason":"ok"}.
        dispatchWebEvent("splus:pin", "{\"action\":\""
                + ("setup_pin".equals(action) ? "enable" : "disable")
                + "\",\"ok\":" + ok + ",\"reason\":\"" + reason + "\"}");
    }

    /** Shows the WebView, applies any pending URL and resumes the WebView. */
    public final void resumeWebView() {
        // Visibility first, so the container is shown, or kept hidden by an error state, before
        // the WebView resumes.
        updateWebVisibility();
        WebView wv = webView;
        if (wv != null) {
            // Undoes the pauses from showLoadingOverlay, onPause and onStop; resumeTimers acts on
            // the JavaScript timers of every WebView in the process.
            wv.onResume();
            webView.resumeTimers();
        }
        // A deep link that arrived while locked is loaded now.
        loadPendingUrl();
        if (firstPageLoaded) {
            dismissSplash();
        }
        if (firstPageLoaded) {
            // reads the page's app-build meta tag
            ActivityHolder buildCallback = new ActivityHolder(this, 8);
            final WebView checkWebView = webView;
            if (checkWebView != null) {
                checkWebView.evaluateJavascript(
                        "(function(){try{var m=document.querySelector('meta[name=\"app-build\"]');return m?String(m.content||''):'';}catch(e){return '';}})()",
                        new BuildCallback(this, buildCallback));
            }
        }
    }

    public final void checkForUpdate() {
        UpdateFlow flow = updateManager;
        if (flow == null) return;
        ActivityHolder callback = new ActivityHolder(this, 9);
        UpdateProvider source = flow.activeUpdater;
        SelfHostedUpdater selfHosted = flow.selfHostedUpdater;
        // Only the self-hosted updater supports a manual check; with any other active source the
        // callback gets unsupported at once.
        if (source != selfHosted) {
            callback.onResult(null, "unsupported");
            return;
        }
        UpdateInfo latest = selfHosted.latestUpdate;
        // No cached update info: the callback is still answered, asynchronously on the updater's
        // main handler, through ButtonAction kind 11.
        if (latest == null) {
            selfHosted.mainHandler.post(new ButtonAction(callback, 11));
            return;
        }
        // Otherwise the check runs on the updater's executor against the cached info.
        selfHosted.executor.execute(new UpdateCheckTask(selfHosted, latest, callback, 0));
    }

    /**
     * Builds and configures the WebView, attaches clients and the bridge, adds it to webContainer,
     * and then restores saved state or loads the pending URL. It reads jsBridge, webChromeClient,
     * connectivityWatcher, swipeRefresh and both scrims, so onCreate must create them first.
     */
    public final void createWebView() {
        WebView wv = new WebView(this);
        AppLog.log("webview created");
        wv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = wv.getSettings();
        // JavaScript must stay on: the bridge script, evaluateJavascript calls and the
        // CustomEvents all depend on it.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); // localStorage
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Together these let window.open reach the chrome client's onCreateWindow instead of being
        // ignored.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // The page's viewport meta tag is honored and wide pages are zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Fixed at 100% so the system font scale does not resize page text.
        settings.setTextZoom(100);
        // Explicit hardening.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // https pages never load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSaveFormData(false);
        // The Safe Browsing setting exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WebSettingsHelper.enableSafeBrowsing(settings);
        }
        // No third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(wv, false);
        // Provisional online flag; replaced below once the connectivity watcher is asked.
        BridgeScript.setOnlineState(wv, true);

        // Dark WebView rendering follows the system night mode.
        boolean lastUiDark =
                (wv.getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // Algorithmic darkening, where the WebView supports it, replaces FORCE_DARK and
        // FORCE_DARK_STRATEGY, which are tried only when it is missing. Each call throws
        // UnsupportedOperationException when the installed WebView lacks the method; that is
        // logged and creation continues.
        if (WebkitFeatures.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            try {
                if (!WebkitFeatures.algorithmicDarkening.isWebViewSupported()) {
                    throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                }
                WebSettingsBoundary.adapt(settings).allowAlgorithmicDarkening();
            } catch (RuntimeException e) {
                Log.w("SPlusWebViewConfig", "setAlgorithmicDarkeningAllowed failed", e);
            }
        } else {
            if (WebkitFeatures.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                // Night mode is read once from the configuration at creation;
                // onConfigurationChanged does not reapply it.
                int mode = lastUiDark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF;
                try {
                    WebkitFeature forceDark = WebkitFeatures.forceDark;
                    // The platform setter is used when the framework has it, otherwise the
                    // support-library boundary.
                    if (forceDark.isFrameworkSupported()) {
                        settings.setForceDark(mode);
                    } else {
                        if (!forceDark.isWebViewSupported()) {
                            throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                        }
                        WebSettingsBoundary.adapt(settings).setForceDark(mode);
                    }
                } catch (RuntimeException e) {
                    Log.w("SPlusWebViewConfig", "setForceDark failed", e);
                }
            }
            if (WebkitFeatures.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                try {
                    if (!WebkitFeatures.forceDarkStrategy.isWebViewSupported()) {
                        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                    }
                    WebSettingsBoundary.adapt(settings).applyForceDarkStrategy();
                } catch (RuntimeException e) {
                    Log.w("SPlusWebViewConfig", "setForceDarkStrategy failed", e);
                }
            }
        }

        // The background color from resources shows until the page paints.
        wv.setBackgroundColor(wv.getContext().getColor(R.color.web_background));
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        wv.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);

        // Append the app's product token to the platform user agent once.
        String currentUa = settings.getUserAgentString();
        // The contains check keeps the token from being appended twice; the platform user agent
        // otherwise stays as it is, with the token at its end.
        if (currentUa != null && !currentUa.contains("BelleLinApp/1.0.5")) {
            settings.setUserAgentString(currentUa + " BelleLinApp/1.0.5");
        }

        // Edge-to-edge: the scrims and the WebView follow the window insets.
        View insetsTarget = swipeRefresh;
        // requestApplyInsets forces an insets pass now rather than waiting for the next layout.
        ScrimInsetsListener insetsListener = new ScrimInsetsListener(statusBarScrim, navigationBarScrim, wv);
        WindowInsetsHelper.setCompatListener(insetsTarget, insetsListener);
        insetsTarget.requestApplyInsets();
        // The real connectivity replaces the provisional true set above.
        BridgeScript.setOnlineState(wv, connectivityWatcher.isConnected());

        // A new client per WebView, starting from currentUrl with GET, as loadStartUrl sets before
        // each load.
        SPlusNavigationClient navigationClient = new SPlusNavigationClient(this, this);
        webViewClient = navigationClient;
        navigationClient.currentUrl = currentUrl;
        navigationClient.requestMethod = "GET";
        wv.setWebViewClient(webViewClient);
        wv.setWebChromeClient(webChromeClient);
        wv.setDownloadListener(new DownloadHandler(this));
        // Added under JsBridge.INTERFACE_NAME; destroyWebView removes it under the same name.
        wv.addJavascriptInterface(jsBridge, JsBridge.INTERFACE_NAME);

        // The bridge token is built into the injected script.
        final String bridgeToken = jsBridge.token();
        boolean registered = false;
        if (!WebkitFeatures.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            Log.i("SPlusBridgeScript", "DOCUMENT_START_SCRIPT unsupported; using onPageFinished injection");
        } else {
            String executable = BridgeScript.buildBridgeScript(wv.getContext(), bridgeToken);
            if (executable != null) {
                try {
                    if (WebkitFeatures.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
                        // the script is only injected into the allowed https origins
                        HashSet<String> scriptOriginRules = new HashSet<>();
                        Iterator<String> iterator = UrlPolicy.allowedHosts.iterator();
                        while (iterator.hasNext()) {
                            scriptOriginRules.add("https://" + iterator.next());
                        }
                        DocumentStartInjector.inject(wv, executable, scriptOriginRules);
                        registered = true;
                    }
                } catch (RuntimeException e) {
                    Log.w("SPlusBridgeScript", "addDocumentStartJavaScript failed", e);
                }
            }
        }
        // Recorded either way, so later code can tell whether document-start injection is in
        // place.
        documentStartInjected = registered;

        // webView is set only after the view is attached to the container.
        webContainer.addView(wv);
        webView = wv;

        // Saved state wins over a pending URL; a successful restore clears it and marks the start
        // URL used, so loadPendingUrl does not reload over the restored history.
        Bundle restored = savedWebState;
        if (restored != null) {
            boolean stateRestored = false;
            try {
                // restoreState returns null when it cannot restore; that and a thrown exception
                // both fall back to loading the pending URL.
                if (wv.restoreState(restored) != null) {
                    stateRestored = true;
                }
            } catch (RuntimeException e) {
                Log.w("SPlusMain", "WebView state could not be restored", e);
            }
            // Cleared either way, so a later createWebView does not retry the same bundle.
            savedWebState = null;
            if (stateRestored) {
                pendingUrl = null;
                startUrlConsumed = true;
                return;
            }
        }
        loadPendingUrl();
    }

    public final void showUpdateDialog(UpdateInfo info) {
        ApkUpdateDialog current = updateDialog;
        // A dialog already on screen is kept, and the info passed in is not shown then.
        if (current != null && current.dialog.isShowing()) return;
        UpdateFlow flow = updateManager;
        UpdateInfo pending = flow.availableUpdate;
        boolean viaPlay = false;
        // Forced comes from the flow's availableUpdate against the installed version code, not
        // from info; with no available update the dialog is not forced.
        boolean forced = pending != null && pending.isForceUpdate(flow.installedVersionCode());
        // viaPlay is true only when the active updater is the Play source; the dialog gets its
        // negation and UpdatePresenter the value itself.
        if (flow.activeUpdater == flow.playSource) {
            viaPlay = true;
        }
        ApkUpdateDialog dialog = new ApkUpdateDialog(this, info,
                forced, !viaPlay, new UpdatePresenter(this, viaPlay));
        this.updateDialog = dialog;
        // Each new dialog sets the flow's dismiss listener to holder kind 12; onDestroy clears it
        // again.
        updateManager.dismissListener = new ActivityHolder(this, 12);
        // A finishing activity keeps the dialog object but does not show it.
        if (!isFinishing()) {
            Dialog shown = dialog.dialog;
            if (!shown.isShowing()) {
                shown.show();
            }
        }
    }

    /** Launches LockActivity for a PIN task (setup/disable). */
    public final void launchLockTask(String kind) {
        // Before onCreate registered the launcher nothing happens and the page receives no
        // splus:pin event.
        if (lockTaskLauncher == null) return;
        lockTaskName = kind;
        // Set before launching so showLockIfNeeded does not start a second LockActivity meanwhile.
        lockScreenShowing = true;
        Intent i = new Intent(this, LockActivity.class);
        i.putExtra("com.bellelin.app.LOCK_TASK", kind);
        // A failed launch rolls both flags back and reports unavailable to the page as a failed
        // PIN result.
        try {
            lockTaskLauncher.launch(i);
        } catch (Exception e) {
            lockScreenShowing = false;
            lockTaskName = null;
            notifyPinResult(kind, false, "unavailable");
        }
    }

    /**
     * Applies a state change, in this class always a connection-view update, then dismisses the
     * splash unless locked and recomputes container visibility so the new state shows at once.
     */
    public final void runAndRefresh(Runnable r) {
        r.run();
        if (!appLock.isLocked()) dismissSplash();
        updateWebVisibility();
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the showing dialog, or builds and shows one for the flow's availableUpdate; null
     * when finishing, destroyed, without a flow, or with no update pending.
     */
    public final ApkUpdateDialog ensureUpdateDialog() {
        ApkUpdateDialog current = updateDialog;
        if (current != null && current.dialog.isShowing()) return updateDialog;
        if (!isFinishing() && !isDestroyed()) {
            UpdateFlow flow = updateManager;
            if (flow != null) {
                UpdateInfo pending = flow.availableUpdate;
                if (pending == null) return null;
                showUpdateDialog(pending);
                return updateDialog;
            }
        }
        return null;
    }

    /**
     * Example: unlocked with the connection view visible in a non-default state hides the
     * container; the default state or a hidden view shows it; locked always hides it. INVISIBLE
     * keeps the layout size, so the WebView does not re-layout.
     */
    public final void updateWebVisibility() {
        boolean locked = appLock.isLocked();
        boolean hide;
        if (!locked) {
            ConnectionStateView view = connectionState;
            hide = view.state != ConnectionStateView.DEFAULT_STATE && view.getVisibility() == View.VISIBLE;
        } else {
            hide = true;
        }
        webContainer.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recolor the bars, refresh the insets and send fresh insets to the page.
        SystemBarsController bars = systemBarsController;
        // Bar colors are recomputed for the new configuration.
        if (bars != null) bars.refresh();
        View insetsTarget = swipeRefresh;
        WebView wv = webView;
        if (insetsTarget != null) {
            insetsTarget.requestApplyInsets();
        }
        if (wv == null) return;
        // The page receives all-zero insets in window.__SPLUS_INSETS__ and a splus:insets event.
        wv.evaluateJavascript(
                "(function(){var i={top:0,bottom:0,left:0,right:0};"
                        + "window.__SPLUS_INSETS__=i;"
                        + "try{window.dispatchEvent(new CustomEvent('splus:insets',{detail:i}));}"
                        + "catch(e){}})()", null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // API 31 and later use SplashScreenApi31, older versions PrefsStore; either way the splash
        // theme and pre-draw listener are set before super.onCreate and setContentView.
        PrefsStore splashScreen;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen = new SplashScreenApi31(this);
        } else {
            splashScreen = new PrefsStore(this);
        }
        splashScreen.applySplashScreenTheme();
        splashScreen.attachPreDrawListener(new ActivityHolder(this, 14));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        webContainer = findViewById(R.id.web_view_container);
        swipeRefresh = findViewById(R.id.swipe_refresh);

        loadProgress = findViewById(R.id.load_progress);
        brandOverlay = findViewById(R.id.brand_overlay);
        splashController = new SplashController(brandOverlay,
                findViewById(R.id.brand_overlay_mark));
        AppLog.log("splash displayed");
        boolean firstSplash;
        // The lock on AppLog.class makes the check-and-set atomic, so only the first MainActivity
        // in a process plays the animation; later instances show the overlay at once.
        synchronized (AppLog.class) {
            if (!AppLog.splashShown) {
                AppLog.splashShown = true;
                firstSplash = true;
            } else {
                firstSplash = false;
            }
        }
        if (!firstSplash) {
            // already shown once in this process: no replay of the animation
            splashController.showImmediately();
        } else {
            SplashController splash = splashController;
            View overlay = splash.overlay;
            View mark = splash.mark;
            // started guards against a second run; the mark fades in and grows from 86% to full
            // size over 520 ms on a decelerating curve.
            if (!splash.started) {
                splash.started = true;
                overlay.setAlpha(1.0F);
                overlay.setVisibility(View.VISIBLE);
                mark.setAlpha(0.0F);
                mark.setScaleX(0.86F);
                mark.setScaleY(0.86F);
                mark.animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).setDuration(520L)
                        .setInterpolator(new DecelerateInterpolator(1.6F))
                        .withEndAction(new SplashAnimationEnd(splash, 1)).start();
            }
        }

        connectionState = findViewById(R.id.connection_state);
        connectionState.setListener(new ActivityHolder(this, 15));

        statusBarScrim = findViewById(R.id.status_bar_scrim);
        navigationBarScrim = findViewById(R.id.navigation_bar_scrim);

        // appLock must exist before onStart calls showLockIfNeeded and before anything recomputes
        // visibility.
        appLock = AppLock.getInstance(this);
        SystemBarsController bars = new SystemBarsController(this);
        systemBarsController = bars;
        View root = findViewById(R.id.root);
        bars.statusBarScrim = statusBarScrim;
        bars.navigationBarScrim = navigationBarScrim;
        bars.rootView = root;
        // With a base theme, the root gets the navigation bar color and each scrim its bar color;
        // without one the views keep their layout colors.
        BarColors colors = bars.baseTheme;
        if (colors != null) {
            int statusBarColor = colors.statusBarColor;
            int navigationBarColor = colors.navigationBarColor;
            if (root != null) {
                root.setBackgroundColor(navigationBarColor);
            }
            View statusView = bars.statusBarScrim;
            if (statusView != null) {
                statusView.setBackgroundColor(statusBarColor);
            }
            View navigationView = bars.navigationBarScrim;
            if (navigationView != null) {
                navigationView.setBackgroundColor(navigationBarColor);
            }
        }
        connectionState.setVisibilityListener(new ActivityHolder(this, 0));

        connectivityWatcher = new ConnectivityWatcher(this);
        // The ActivityRef arguments are what onMainFrameError later reaches as retryRef and
        // stateRef.
        recoveryController = new RecoveryController(
                new ActivityRef(this),
                new ActivityHolder(this, 6),
                new ActivityRef(this),
                new TaggedHolder(new ActivityHolder(this, 7), 17));
        connectionState.setGatewayListener(new ActivityRef(this));

        jsBridge = new JsBridge(this, this);
        fileChooser = new FileChooserState(this);
        webChromeClient = new WebViewChromeClient(this, fileChooser);
        downloadSaver = new PrefsStore(this, this);
        webVersionChecker = new VersionChecker(this);

        // The provider is chosen once per creation from the installer: the Play store installer
        // selects playSource, anything else, a null installer included, the self-hosted updater.
        UpdateFlow flow = new UpdateFlow(this, this, activityCallbacks);
        updateManager = flow;
        Context context = flow.context;
        boolean fromPlay = "com.android.vending".equals(PlayUpdater.installerPackage(context));
        Log.i("SPlusUpdate", "installer=" + PlayUpdater.installerPackage(context)
                + " -> provider=" + (fromPlay ? "play" : "self-hosted"));
        flow.resolved = false;
        UpdateProvider source;
        if (fromPlay) {
            source = flow.playSource;
        } else {
            source = flow.selfHostedUpdater;
        }
        flow.activeUpdater = source;
        if (source != null) {
            source.checkForUpdates(new UpdateRequest(flow, source, this));
        }

        // Contract 2 launchers take an Intent and contract 1 launchers a permission name, as the
        // launch calls show; each answers into its own holder kind.
        lockLauncher = registerForResult(new ResultContract(2), new ActivityHolder(this, 1));
        lockTaskLauncher = registerForResult(new ResultContract(2), new ActivityHolder(this, 2));
        notificationPermissionLauncher = registerForResult(new ResultContract(1), new ActivityHolder(this, 3));
        contactsPermissionLauncher = registerForResult(new ResultContract(1), new ActivityHolder(this, 4));
        cameraPermissionLauncher = registerForResult(new ResultContract(1), new ActivityHolder(this, 5));

        // Saved state and URL are read first, so a deep link checked next can override them.
        if (savedInstanceState != null) {
            savedWebState = savedInstanceState.getBundle(STATE_WEBVIEW_STATE);
            pendingUrl = savedInstanceState.getString(STATE_LAST_URL);
        }
        String deepLink = deepLinkUrl(getIntent());
        if (deepLink != null) {
            pendingUrl = deepLink; // a deep link replaces any restored state
            savedWebState = null;
        }
        // Must follow every helper above, since createWebView reads them.
        createWebView();

        // Tied to this activity's lifecycle, so the back callback is removed when it is destroyed.
        getBackDispatcher().addCallback(new BackCallback(this, 2), this);

        // pull-to-refresh stays off
        swipeRefresh.setEnabled(false);
        // Posted to the decor view, so MainTask kind 0 runs on the main thread once the view is
        // attached.
        getWindow().getDecorView().post(new MainTask(this, 0));

        // Splash dismissal queued 8 s out; dismissSplash removes it if the splash goes earlier.
        mainHandler.postDelayed(dismissSplashRunnable, 8000L);
    }

    @Override
    public final void onDestroy() {
        // Delayed tasks on mainHandler are removed first so none runs against released views.
        mainHandler.removeCallbacks(retryLoadRunnable);
        mainHandler.removeCallbacks(slowLoadHintRunnable);
        mainHandler.removeCallbacks(webBuildCheckRunnable);
        mainHandler.removeCallbacks(pageRevealRunnable);
        mainHandler.removeCallbacks(dismissSplashRunnable);
        // Running splash animations are cancelled so their end actions do not touch the released
        // overlay.
        SplashController splash = splashController;
        if (splash != null) {
            Animator animator = splash.animator;
            if (animator != null) {
                animator.cancel();
                splash.animator = null;
            }
            splash.overlay.animate().cancel();
            splash.mark.animate().cancel();
        }
        RecoveryController recovery = recoveryController;
        if (recovery != null) recovery.reset();
        connectionState.release();
        FileChooserState dispatcher = fileChooser;
        // The chooser is released and detached from this activity.
        dispatcher.release();
        dispatcher.setHost(null);
        ConnectivityWatcher watcher = connectivityWatcher;
        watcher.handler.removeCallbacks(watcher.pendingCheck);
        watcher.listener = null;
        ConnectivityManager manager = watcher.connectivityManager;
        if (manager != null) {
            MonitorNetworkCallback callback = watcher.networkCallback;
            if (callback != null) {
                try {
                    // unregisterNetworkCallback throws for a callback that is not registered; the
                    // catch absorbs that, since onStop may already have unregistered it.
                    manager.unregisterNetworkCallback(callback);
                } catch (RuntimeException ignored) {
                }
                watcher.networkCallback = null;
            }
        }
        SystemBarsController bars = systemBarsController;
        if (bars != null) {
            ValueAnimator colorAnimator = bars.colorAnimator;
            if (colorAnimator != null) {
                colorAnimator.cancel();
                bars.colorAnimator = null;
            }
        }
        ApkUpdateDialog dialog = updateDialog;
        if (dialog != null) {
            // Marked dismissed, closed, and the reference dropped.
            dialog.dismissed = true;
            dialog.dialog.dismiss();
            updateDialog = null;
        }
        UpdateFlow flow = updateManager;
        if (flow != null) {
            // The flow's listeners are cut so late update callbacks do not reach this activity.
            flow.dismissListener = null;
            flow.playSource.release();
            flow.selfHostedUpdater.apkUpdater.progressListener = null;
        }
        // The WebView goes last, after the callbacks that could touch it are gone, and before
        // super.onDestroy.
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        String deepLink = MainActivity.deepLinkUrl(intent);
        if (deepLink == null) return;
        // Without a WebView or while locked, the link waits in pendingUrl; createWebView or
        // resumeWebView loads it later.
        if (webView == null || appLock.isLocked()) {
            pendingUrl = deepLink; // applied on the next resume
            return;
        }
        // The connection view is told a navigation begins before the link loads.
        connectionState.beginNavigation();
        currentUrl = deepLink;
        loadStartUrl();
    }

    @Override
    public final void onPause() {
        WebView wv = webView;
        if (wv != null) wv.onPause();
        try {
            // flush writes cookies to storage, so the session survives if the process is killed in
            // the background; failures are ignored.
            CookieManager.getInstance().flush();
        } catch (RuntimeException ignored) {
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Posting runs the script on a later main-loop pass instead of during onResume.
        String script = pendingScript;
        if (script != null) {
            View view = webView;
            if (view != null) {
                view.post(new ScriptRunnable(this, script, 1));
            }
        }
        super.onResume();
        // While locked the WebView stays paused; resumeWebView resumes it once unlocked.
        if (webView != null && !appLock.isLocked()) {
            webView.onResume();
            webView.resumeTimers();
        }
        UpdateFlow flow = updateManager;
        if (flow != null) {
            UpdateProvider source = flow.activeUpdater;
            if (source != null) {
                // The active update source gets this activity on each resume.
                source.onActivityAttached(this);
            }
        }
        SystemBarsController bars = systemBarsController;
        if (bars != null) bars.refresh();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            Bundle state = new Bundle();
            // saveState keeps the back-forward list; the URL is saved too, so a failed restore can
            // still reopen the page. getUrl can be null, and then loadPendingUrl falls back to the
            // start URL.
            webView.saveState(state);
            outState.putBundle(STATE_WEBVIEW_STATE, state);
            outState.putString(STATE_LAST_URL, webView.getUrl());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        NetworkMonitor reachability = networkReachability;
        // Holder kind 13 receives reachability results while started; onStop clears it.
        reachability.owner = new ActivityHolder(this, 13);
        // started keeps a second onStart without onStop from starting another probe.
        if (!reachability.started) {
            reachability.started = true;
            Log.i("SPlusNet", "reachability: start");
            reachability.probe();
        }
        ConnectivityWatcher watcher = connectivityWatcher;
        // Registers only when a ConnectivityManager exists and no callback is registered;
        // lastOnline is seeded from the current state first.
        if (watcher.connectivityManager != null && watcher.networkCallback == null) {
            watcher.lastOnline = watcher.isConnected();
            Log.i("SPlusNet", "start(): " + (watcher.lastOnline ? "ONLINE" : "OFFLINE")
                    + " [" + watcher.describeNetwork() + "]");
            watcher.networkCallback = new MonitorNetworkCallback(watcher, this);
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            try {
                watcher.connectivityManager.registerNetworkCallback(request, watcher.networkCallback);
            } catch (RuntimeException e) {
                // A failed registration leaves networkCallback null, so the next onStart tries
                // again.
                watcher.networkCallback = null;
            }
        }
        // Runs on every start, so returning from the background shows the lock whenever AppLock
        // reports locked.
        showLockIfNeeded();
    }

    @Override
    public final void onStop() {
        WebView wv = webView;
        if (wv != null) {
            // pauseTimers stops JavaScript timers of every WebView in the process; onResume and
            // resumeWebView restart them.
            wv.pauseTimers();
        }
        NetworkMonitor reachability = networkReachability;
        // Stops the probe loop and detaches its owner, so no result arrives while stopped.
        reachability.started = false;
        reachability.handler.removeCallbacks(reachability.probeTask);
        reachability.owner = null;
        ConnectivityWatcher watcher = connectivityWatcher;
        // Same watcher teardown as onDestroy; onStart registers a fresh callback.
        watcher.handler.removeCallbacks(watcher.pendingCheck);
        watcher.listener = null;
        ConnectivityManager manager = watcher.connectivityManager;
        if (manager != null) {
            MonitorNetworkCallback callback = watcher.networkCallback;
            if (callback != null) {
                try {
                    manager.unregisterNetworkCallback(callback);
                } catch (RuntimeException ignored) {
                }
                watcher.networkCallback = null;
            }
        }
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for instance after a dialog or the lock screen, reapplies the bar
        // colors.
        if (hasFocus) {
            SystemBarsController bars = systemBarsController;
            if (bars != null) {
                bars.refresh();
            }
        }
    }

    /** Biometric enable result -> CustomEvent detail. */
    public final void notifyBiometricResult(String reason, boolean ok) {
        // Example: ("ok", true) dispatches {"action":"enable","ok":true,"reason":"ok"}; only
        // enabling is reported here.
        dispatchWebEvent("splus:biometric", "{\"action\":\"enable\",\"ok\":" + ok + ",\"reason\":\"" + reason + "\"}");
    }

    /**
     * Builds the biometric/PIN status JSON for the page. A stale
     * biometric_enabled setting is cleared when enrollment is gone.
     */
    public final String biometricStatusJson() {
        int status = BiometricAuthHelper.getBiometricStatus(this);
        // READY (1) counts as enrolled; only UNAVAILABLE (3) counts as missing hardware.
        boolean enrolled = status == 1;
        boolean hardware = status != 3;
        boolean enabled = appLock.prefs.getBoolean("biometric_enabled");
        // A setting left on after enrollment was lost is switched off in storage, so the JSON
        // reports enabled false.
        if (enabled && !enrolled) {
            String statusName;
            switch (status) {
                case 1:
                    statusName = "READY";
                    break;
                case 2:
                    statusName = "NONE_ENROLLED";
                    break;
                case 3:
                    statusName = "UNAVAILABLE";
                    break;
                case 4:
                    statusName = "TEMPORARILY_UNAVAILABLE";
                    break;
                case 5:
                    statusName = "SECURITY_UPDATE_REQUIRED";
                    break;
                case 6:
                    statusName = "KEY_INVALIDATED";
                    break;
                default:
                    statusName = "null";
                    break;
            }
            Log.i("SPlusMain", "biometric enrollment gone (" + statusName + "); disabling the setting");
            appLock.prefs.putBoolean("biometric_enabled", false);
            enabled = false;
        }
        // Example for ready hardware, biometrics on and a PIN set:
        // {"hardware":true,"enrolled":true,"enabled":true,"chosen":…,"pinConfigured":true,"offerSeen":…,"status":"READY"}.
        StringBuilder builder = new StringBuilder("{\"hardware\":").append(hardware)
                .append(",\"enrolled\":").append(enrolled)
                .append(",\"enabled\":").append(enabled)
                .append(",\"chosen\":").append(appLock.prefs.getBoolean("biometric_chosen"))
                .append(",\"pinConfigured\":");
        PrefsStore store = PrefsStore.getInstance(this);
        // pinConfigured needs both a salt and a hash in the PrefsStore instance; offerSeen reports
        // the biometric_declined flag.
        builder.append(store.getString("pin_salt") != null && store.getString("pin_hash") != null)
                .append(",\"offerSeen\":").append(appLock.prefs.getBoolean("biometric_declined"))
                .append(",\"status\":\"");
        String statusText;
        switch (status) {
            case 1:
                statusText = "READY";
                break;
            case 2:
                statusText = "NONE_ENROLLED";
                break;
            case 3:
                statusText = "UNAVAILABLE";
                break;
            case 4:
                statusText = "TEMPORARILY_UNAVAILABLE";
                break;
            case 5:
                statusText = "SECURITY_UPDATE_REQUIRED";
                break;
            case 6:
                statusText = "KEY_INVALIDATED";
                break;
            default:
                throw null;
        }
        return builder.append(statusText).append("\"}").toString();
    }

    /** Runs the background check for the page's build, at most every 15 minutes. */
    public final void checkWebBuild() {
        String build = pageBuild;
        if (build != null && !webUpdateDialogShowing && !webBuildCheckDisabled) {
            VersionChecker checker = webVersionChecker;
            ActivityHolder callback = new ActivityHolder(this, 11);
            // Example: a check started at time t blocks calls until t plus 900000 ms (15 min);
            // after that another starts unless the previous one is still checking.
            if (!build.isEmpty()) {
                long now = SystemClock.elapsedRealtime();
                if (now - checker.lastCheckTime >= 900000L && !checker.checking) {
                    checker.checking = true;
                    // lastCheckTime is taken when a check starts, not when it ends.
                    checker.lastCheckTime = now;
                    checker.executor.execute(new VersionCheckTask(checker, build, callback, 1));
                }
            }
        }
    }

    /** Hides the web content behind the opaque brand overlay. */
    public final void showLoadingOverlay() {
        webContainer.setVisibility(View.INVISIBLE);
        splashController.showImmediately();
        // A clickable, focusable overlay consumes touches and focus, so the hidden page underneath
        // cannot be operated.
        brandOverlay.setClickable(true);
        brandOverlay.setFocusable(true);
        WebView wv = webView;
        if (wv != null) {
            // The WebView is paused while covered; resumeWebView resumes it.
            wv.onPause();
        }
    }

    /** True when contacts permission is denied and no rationale would be shown. */
    public final boolean isContactsPermissionBlocked() {
        // Also true before the permission was ever requested, since no rationale is shown then;
        // the asked flag set in requestContactsPermission tells the two cases apart.
        return BridgeScript.checkPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                && !BridgeScript.shouldShowRationale(this, Manifest.permission.READ_CONTACTS);
    }

    public final void destroyWebView() {
        WebView wv = webView;
        // Fields are nulled first, so code running during teardown sees no WebView.
        webView = null;
        webViewClient = null;
        // a posted reload must not run against a torn-down WebView
        Handler handler = mainHandler;
        handler.removeCallbacks(retryLoadRunnable);
        handler.removeCallbacks(slowLoadHintRunnable);
        handler.removeCallbacks(pageRevealRunnable);
        RecoveryController recovery = recoveryController;
        if (recovery != null) {
            recovery.reset();
        }
        // Recovery is reset and tasks removed even when there was no WebView.
        if (wv == null) return;
        try {
            // Clients and the bridge are detached and loading stopped; the view leaves its parent
            // before destroy, as WebView.destroy expects a detached view.
            wv.setWebChromeClient(null);
            wv.setDownloadListener(null);
            wv.removeJavascriptInterface(JsBridge.INTERFACE_NAME);
            wv.stopLoading();
            if (wv.getParent() instanceof ViewGroup) {
                ((ViewGroup) wv.getParent()).removeView(wv);
            }
            wv.destroy();
        } catch (RuntimeException e) {
            // A teardown failure is logged and does not stop onDestroy.
            Log.w("SPlusMain", "WebView teardown failed", e);
        }
    }

    /** Hands a contacts result payload to the page's result callback. */
    public final void deliverContactsResult(String jsonPayload) {
        // The payload goes inside a single-quoted JS string, and the callback runs only if the
        // page defined it.
        final String script = LoadHelpers.concat(
                "(function(){try{if(typeof window.__splusContactsResult==='function')window.__splusContactsResult('",
                jsonPayload, "');}catch(e){}})();");
        // runOnUiThread runs at once on the UI thread and otherwise posts, as WebView calls need
        // the UI thread.
        runOnUiThread(new ScriptRunnable(this, script, 0));
    }

    /** The page asks for the camera (photo capture); a refusal for good leads to the app's settings. */
    public final void requestCameraPermission() {
        // The answer reaches holder kind 5 registered in onCreate.
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
    }

    /** The page asks for the address book; the answer reaches it through deliverContactsResult. */
    public final void requestContactsPermission() {
        // JsBridge.contactsStatus answers "prompt" until this flag is set.
        getSharedPreferences("contacts_permission", Context.MODE_PRIVATE).edit().putBoolean("asked", true).apply();
        // The answer reaches holder kind 4 registered in onCreate.
        contactsPermissionLauncher.launch(Manifest.permission.READ_CONTACTS);
    }

    /** The page turns the PIN on: LockActivity sets it up; the result comes as splus:pin. */
    public final void startPinSetup() {
        launchLockTask("setup_pin");
    }

    /** The website signed in: the app lock is armed from now on. */
    public final void onWebAuthenticated() {
        // Written only on the first report, so repeated login reports neither log nor rewrite.
        if (!appLock.prefs.getBoolean("has_completed_login")) {
            Log.i("SPlusAppLock", "Website login reported; app lock is now armed");
            appLock.prefs.putBoolean("has_completed_login", true);
        }
    }

    /** The biometric offer was seen and not taken. */
    public final void dismissBiometricOffer() {
        appLock.prefs.putBoolean("biometric_declined", true);
    }

    /** The page turns biometric unlock on: the prompt confirms it; the result comes as splus:biometric. */
    public final void enableBiometricFromSettings() {
        int status = BiometricAuthHelper.getBiometricStatus(this);
        // Anything but READY (1) fails at once: NONE_ENROLLED (2) reports none_enrolled, every
        // other status unavailable.
        if (status != 1) {
            notifyBiometricResult(status == 2 ? "none_enrolled" : "unavailable", false);
            return;
        }
        // The prompt's result goes to holder kind 16.
        BiometricAuthHelper.authenticate(this, getString(R.string.biometric_prompt_title),
                getString(R.string.biometric_prompt_subtitle), getString(R.string.action_cancel),
                new ActivityHolder(this, 16));
    }

    /** The page turns the PIN off: LockActivity verifies it first, then it is cleared. */
    public final void startPinRemoval() {
        launchLockTask("verify_pin");
    }

    /** The website signed out: nothing is left to protect, so the lock is disarmed. */
    public final void onWebSignedOut() {
        // Only the login flag changes; other lock settings are not touched here.
        appLock.prefs.putBoolean("has_completed_login", false);
    }

    /** The page locks the app at once; a lock that is not armed stays open. */
    public final void lockNow() {
        // Without a completed login the lock is not armed, so the request is ignored.
        if (!appLock.prefs.getBoolean("has_completed_login")) return;
        // The unlocked state is dropped, then the usual lock path runs.
        appLock.unlocked = false;
        showLockIfNeeded();
    }
}
