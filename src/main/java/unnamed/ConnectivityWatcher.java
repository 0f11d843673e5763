package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bellelin.app.ui.MainActivity;

/**
 * The platform's view of the network: whether a network with internet is up, and (through
 * {@link MonitorNetworkCallback}) changes to it, which are passed on to the reachability monitor.
 */
public final class ConnectivityWatcher {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ConnectivityManager connectivityManager;
    /** Re-reads the network state once callbacks have settled. */
    public final ProbeTask pendingCheck = new ProbeTask(this, 2);
    public MonitorNetworkCallback networkCallback;
    public MainActivity listener;
    public boolean lastOnline;

    public ConnectivityWatcher(MainActivity activity) {
        listener = activity;
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** True when the active network has internet; without a ConnectivityManager it is assumed. */
    public final boolean isConnected() {
        if (connectivityManager == null) return true;
        try {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : connectivityManager.getNetworkCapabilities(network);
            return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (RuntimeException e) {
            Log.w("SPlusNet", "network state unreadable", e);
            return true;
        }
    }

    /** Active network's transports and validation, for logs. */
    public final String describeNetwork() {
        if (connectivityManager == null) return "no connectivity service";
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        if (caps == null) return "no active network";
        return "wifi=" + caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                + " cellular=" + caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                + " validated=" + caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * Runs on the main thread. A lost network takes the monitor offline at once; a network that
     * comes up makes it probe the backend now instead of at its next tick.
     */
    public final void check() {
        boolean online = isConnected();
        if (online == lastOnline) return;
        lastOnline = online;
        Log.i("SPlusNet", "network -> " + (online ? "ONLINE" : "OFFLINE") + " [" + describeNetwork() + "]");
        MainActivity activity = listener;
        if (activity == null) return;
        NetworkMonitor monitor = activity.networkReachability;
        if (online) {
            monitor.probe();
        } else {
            monitor.setOnline(false);
        }
    }
}
