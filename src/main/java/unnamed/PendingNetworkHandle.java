package unnamed;

/**
 * Handle for a network wait that needed no callback: the network was already up and the retry
 * was posted at once. Nothing is registered, so closing it releases nothing; the posted retry
 * checks the recovery generation itself.
 */
public final class PendingNetworkHandle implements AutoCloseable {
    @Override
    public final void close() {
    }
}
