package unnamed;

import android.util.Log;
import android.webkit.WebView;

import java.util.Random;

/**
 * State of the gateway recovery flow that MainActivity.onMainFrameError drives: the failing
 * gateway page, the attempts and time spent on it, the scheduled retry ({@link #retryTask}) or
 * the wait for a network ({@link #pendingWait}). {@link #generation} changes on every reset, so
 * retries of an ended flow do nothing.
 */
public final class RecoveryController {
    public final ActivityRef retryRef;
    public final ActivityHolder networkHolder;
    public final ActivityRef stateRef;
    public final TaggedHolder logger;
    public final Random random = new Random();
    public final ButtonAction retryTask = new ButtonAction(this, 14);

    public boolean active;
    public int attempts;
    public long firstFailureAt;
    public String gatewayUrl;
    public String gatewayMethod;
    public int generation;
    /** Generation the posted retryTask belongs to, or -1 when none is posted. */
    public int scheduledGeneration = -1;
    public UpdateWorker pendingWait;

    public RecoveryController(ActivityRef retryRef, ActivityHolder networkHolder, ActivityRef stateRef,
            TaggedHolder logger) {
        this.retryRef = retryRef;
        this.networkHolder = networkHolder;
        this.stateRef = stateRef;
        this.logger = logger;
    }

    /** Drops a posted retry. */
    public final void cancelRetry() {
        retryRef.activity.mainHandler.removeCallbacks(retryTask);
        scheduledGeneration = -1;
    }

    /** Ends the flow: no retry, no network wait, a fresh budget. */
    public final void reset() {
        cancelRetry();
        UpdateWorker wait = pendingWait;
        pendingWait = null;
        if (wait != null) {
            try {
                ((AutoCloseable) wait.resource).close();
            } catch (Exception e) {
                Log.w("SPlusNet", "network wait could not be cancelled", e);
            }
        }
        generation++;
        active = false;
        attempts = 0;
        firstFailureAt = 0L;
        gatewayUrl = null;
        gatewayMethod = null;
    }

    /** Run by {@link #retryTask} when its delay has passed. */
    public final void runScheduledRetry() {
        if (scheduledGeneration != generation) return;
        scheduledGeneration = -1;
        retry();
    }

    /**
     * Loads the failed gateway page again. The recovering screen stays; once the page paints
     * without a new failure, the load watchdog reveals it.
     */
    public final void retry() {
        WebView webView = retryRef.activity.webView;
        if (!active || gatewayUrl == null || webView == null) return;
        logger.logGatewayEvent("retry", BridgeScript.gatewayHost(gatewayUrl), "", attempts, 0L, generation);
        webView.loadUrl(gatewayUrl);
    }
}
