package unnamed;

/** Client of the Play store's app update service. */
public final class AppUpdateClient extends ServiceCallback {

    public AppUpdateClient(ServiceConnectionHost connection) {
        super(connection);
    }
}
