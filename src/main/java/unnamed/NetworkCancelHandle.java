/*
 * Cancels a pending one-shot network wait by claiming the shared fired flag and unregistering the
 * callback; closing after the wait fired, or closing twice, does nothing.
 */
package unnamed;

import android.net.ConnectivityManager;

/** Cancels a one-shot network wait that has not fired yet. */
public final class NetworkCancelHandle implements AutoCloseable {
    public final ConnectivityWatcher watcher;
    public final boolean[] fired;
    public final ConnectivityManager.NetworkCallback callback;

    public NetworkCancelHandle(ConnectivityWatcher watcher, boolean[] fired,
            ConnectivityManager.NetworkCallback callback) {
        this.watcher = watcher;
        this.fired = fired;
        this.callback = callback;
    }

    @Override
    public final void close() {
        // OneShotNetworkCallback locks the same array, so only one of them sets fired[0] and
        // unregisters.
        synchronized (fired) {
            if (fired[0]) return;
            fired[0] = true;
        }
        try {
            watcher.connectivityManager.unregisterNetworkCallback(callback);
        } catch (RuntimeException ignored) {
        }
    }
}
