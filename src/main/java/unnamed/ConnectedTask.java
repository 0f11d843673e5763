package unnamed;

import android.os.IBinder;

/** Posted by {@link ServiceConnectionImpl} when the service connects: keeps its binder. */
public final class ConnectedTask implements Runnable {
    public final ServiceConnectionImpl connection;
    public final IBinder binder;

    public ConnectedTask(ServiceConnectionImpl connection, IBinder binder) {
        this.connection = connection;
        this.binder = binder;
    }

    @Override
    public final void run() {
        connection.owner.binder = binder;
    }
}
