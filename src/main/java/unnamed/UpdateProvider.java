package unnamed;

import com.bellelin.app.ui.MainActivity;

/** One update provider (self-hosted manifest or Play), driven by {@link UpdateFlow}. */
public interface UpdateProvider {

    String name();

    /** Looks for an update; the answer comes back through the request (offer or finish). */
    void checkForUpdates(UpdateRequest request);

    /** Starts getting the given update (download, or the store's own update screen). */
    void startUpdate(UpdateInfo update);

    void install();

    /** The activity is in front again: push the provider's current state to it. */
    void onActivityAttached(MainActivity activity);
}
