/*
 * Deferred task holding a target, a flag and a mode. run casts target according to mode, so target
 * must be of the matching type or a ClassCastException follows.
 */
package unnamed;

import android.util.Log;

import com.bellelin.app.web.JsBridge;

public final class TaskRunner implements Runnable {
    // 0 forwards the flag to a JsBridge; any other value reports a probe result to a NetworkMonitor.
    public final int mode;
    public final Object target;
    public final boolean flag;

    public TaskRunner(final Object target, final boolean flag, final int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ((JsBridge)this.target).setFullscreenOnMain(this.flag);
                return;
            }
            default: {
                final NetworkMonitor monitor = (NetworkMonitor)this.target;
                // Cleared before the started check, so a stopped monitor is still marked as no
                // longer probing.
                monitor.probing = false;
                if (!monitor.started) {
                    return;
                }
                // Success resets the failure count, reports online and schedules the next probe
                // after 30000 ms.
                if (this.flag) {
                    if (monitor.failures > 0) {
                        Log.i("AcmeNet", "backend reachable again after " + monitor.failures + " failure(s)");
                    }
                    monitor.failures = 0;
                    monitor.setOnline(true);
                    monitor.scheduleNextProbe(30000L);
                } else {
                    monitor.failures++;
                    // The monitor goes offline only from the third consecutive failure, and never
                    // while realtimeMode is 2. For example, failures rising from 2 to 3 with
                    // realtimeMode 0 set it offline. Either way, the next probe follows after 3000
                    // ms.
                    final boolean goOffline = monitor.failures >= 3 && monitor.realtimeMode != 2;
                    Log.i("AcmeNet", "probe failed (" + monitor.failures + ") " + monitor.describe());
                    if (goOffline) {
                        monitor.setOnline(false);
                    }
                    monitor.scheduleNextProbe(3000L);
                }
                return;
            }
        }
    }
}
