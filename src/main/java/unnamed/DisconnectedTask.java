package unnamed;

/** Posted by {@link ServiceConnectionImpl} when the service disconnects (kind 1): drops its binder. */
public final class DisconnectedTask implements Runnable {
    public final ServiceConnectionImpl connection;
    public final int kind;

    public DisconnectedTask(ServiceConnectionImpl connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public final void run() {
        connection.owner.binder = null;
    }
}
