package unnamed;

import android.os.Handler;
import android.os.IBinder;

import java.util.HashSet;

/** Holds the binding to a Play service and the tasks waiting on it. */
public final class ServiceConnectionHost {
    public final Logger logger;
    public final Handler handler;
    public final HashSet<PendingTask> pending = new HashSet<>();
    public IBinder binder;

    public ServiceConnectionHost(Logger logger, Handler handler) {
        this.logger = logger;
        this.handler = handler;
    }

    public final Handler getHandler() {
        return handler;
    }

    /** Drops a task whose callback has arrived. */
    public final void release(PendingTask task) {
        synchronized (pending) {
            pending.remove(task);
        }
    }
}
