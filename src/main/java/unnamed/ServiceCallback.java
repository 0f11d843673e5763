package unnamed;

/** Client side of a bound Play service: its callbacks release their task on this connection. */
public class ServiceCallback {
    public final ServiceConnectionHost connection;

    public ServiceCallback(ServiceConnectionHost connection) {
        this.connection = connection;
    }
}
