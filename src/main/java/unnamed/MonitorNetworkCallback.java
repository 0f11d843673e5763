package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.bellelin.app.ui.MainActivity;

/**
 * Registered from onStart to onStop. Platform network events arrive on a binder thread; each
 * one (re)arms the watcher's check on the main thread, so a burst of events gives one check.
 */
public final class MonitorNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityWatcher watcher;

    public MonitorNetworkCallback(ConnectivityWatcher watcher, MainActivity activity) {
        this.watcher = watcher;
        watcher.listener = activity;
    }

    public final void recheck() {
        watcher.handler.removeCallbacks(watcher.pendingCheck);
        watcher.handler.postDelayed(watcher.pendingCheck, 300L);
    }

    @Override
    public final void onAvailable(Network network) {
        recheck();
    }

    @Override
    public final void onLost(Network network) {
        recheck();
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        recheck();
    }
}
