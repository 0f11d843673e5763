package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.bellelin.app.ui.ConnectionStateView;
import com.bellelin.app.ui.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tracks reachability and re-checks it periodically on the main looper while {@link #started}.
 */
public final class NetworkMonitor {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService probeExecutor =
            Executors.newSingleThreadExecutor();
    public final ProbeTask probeTask = new ProbeTask(this, 1);
    public ActivityHolder owner;

    /** Probe failure count, reported by {@link #describe()}; reset while the realtime mode is 1. */
    public int failures;
    /**
     * online and realtimeMode are volatile; failures, started and probing are plain fields used
     * from probe() on the main looper.
     */
    public volatile boolean online = true;
    public boolean started;
    /** True while a probe request is on the pool; guards against overlapping probes. */
    public boolean probing;

    /** Realtime channel mode; while it is 1 the link is trusted as online and no probe runs. */
    public volatile int realtimeMode = 4;

    /** Human-readable monitor state for logs. */
    public final String describe() {
        return "online=" + online
                + " realtime=" + RealtimeMode.label(realtimeMode)
                + " failures=" + failures;
    }

    /** Runs on the main thread (from {@link #probeTask}). */
    public final void probe() {
        // Any queued tick is cancelled first, so at most one probe is pending; once started is
        // false, nothing re-arms it.
        handler.removeCallbacks(probeTask);
        if (!started) return;

        // Realtime channel up: treat as online and recheck on the long cycle.
        if (realtimeMode == 1) {
            failures = 0;
            setOnline(true);
            scheduleNextProbe(30_000L);
            return;
        }

        // Single-flight: a probe is already on the pool, so only re-arm the short cycle.
        if (probing) {
            scheduleNextProbe(3_000L);
            return;
        }
        // This is set before submitting, so ticks that arrive while the probe runs take the branch
        // above.
        probing = true;
        probeExecutor.execute(new ProbeTask(this, 0));
    }

    /**
     * Schedules the next {@link #probe()} call after {@code delayMs}. Calling again reschedules.
     * No-op unless {@link #started}.
     */
    public final void scheduleNextProbe(long delayMs) {
        handler.removeCallbacks(probeTask);
        if (started) {
            handler.postDelayed(probeTask, delayMs);
        }
    }

    public final void setOnline(boolean nowOnline) {
        // An unchanged state returns early, so the log, the page notification and the reload
        // happen only on a change.
        if (nowOnline == online) return;
        online = nowOnline;
        Log.i("AppNet", "reachability -> " + (nowOnline ? "ONLINE" : "OFFLINE") + " [" + describe() + "]");
        // Without an owner, only the flag and the log are updated.
        if (owner != null) {
            MainActivity activity = owner.activity;
            WebView webView = activity.webView;
            if (webView != null) {
                BridgeScript.setOnlineState(webView, nowOnline);
            }
            if (nowOnline) {
                // Back online while the offline screen is shown: reload the page.
                ConnectionStateView stateView = activity.connectionState;
                if (stateView.getVisibility() == View.VISIBLE && stateView.state == 2) {
                    if (activity.pendingUrl == null) {
                        activity.pendingUrl = "https://app.example/";
                    }
                    // The retry count restarts at 0 for this reload.
                    activity.transientRetries = 0;
                    activity.connectionState.showLoading();
                    activity.loadPendingUrl();
                }
            }
        }
    }
}
