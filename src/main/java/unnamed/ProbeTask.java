package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reachability work: kind 0 probes the backend over HTTPS (on the monitor's pool) and posts the
 * result back, kind 1 is the monitor's scheduled tick, kind 2 re-reads the platform's network
 * state for a ConnectivityWatcher.
 */
public final class ProbeTask implements Runnable {
    /** The backend whose reachability the monitor tracks. */
    public static final String PROBE_URL = "https://app.example/";

    public final Object owner;
    public final int kind;

    public ProbeTask(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                NetworkMonitor monitor = (NetworkMonitor) owner;
                boolean ok = false;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(PROBE_URL).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setUseCaches(false);
                    connection.setInstanceFollowRedirects(false);
                    // Any HTTP answer means the TLS handshake and the server were reached.
                    ok = connection.getResponseCode() > 0;
                } catch (IOException | RuntimeException e) {
                    Log.i("AppNet", "probe: " + e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
                monitor.handler.post(new TaskRunner(monitor, ok, 1));
                break;
            }
            case 1:
                ((NetworkMonitor) owner).probe();
                break;
            default:
                ((ConnectivityWatcher) owner).check();
                break;
        }
    }
}
