/*
 * Callback for item lifecycle events and start and stop; onItemAdded forwards to handleItem unless
 * an implementer overrides it.
 */
package unnamed;

public interface ItemCallback {
    void handleItem(Item item);

    /** Defaults to {@link #handleItem(Item)}. */
    default void onItemAdded(Item item) {
        handleItem(item);
    }

    void onStop();

    void onItemUpdated(Item item);

    void onItemRemoved(Item item);

    void onStart();
}
