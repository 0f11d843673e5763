package unnamed;

/** Holds a running service so it can be stopped when its resources are released. */
public final class ServiceHolder {
    public final Service service;

    public ServiceHolder(Service service) {
        this.service = service;
    }

    public interface Service {
        void stop();
    }
}
