package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Waits for the first network with internet, then unregisters itself and posts {@code retry}
 * once. {@code fired} is shared with the NetworkCancelHandle that can cancel the wait.
 */
public final class OneShotNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityWatcher watcher;
    public final boolean[] fired;
    public final ConnectivityManager.NetworkCallback[] self;
    public final Runnable retry;

    public OneShotNetworkCallback(ConnectivityWatcher watcher, boolean[] fired,
            ConnectivityManager.NetworkCallback[] self, Runnable retry) {
        this.watcher = watcher;
        this.fired = fired;
        this.self = self;
        this.retry = retry;
    }

    @Override
    public final void onAvailable(Network network) {
        synchronized (fired) {
            if (fired[0]) return;
            fired[0] = true;
        }
        try {
            watcher.connectivityManager.unregisterNetworkCallback(self[0]);
        } catch (RuntimeException ignored) {
        }
        watcher.handler.post(retry);
    }
}
