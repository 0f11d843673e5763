package unnamed;

import android.util.Log;

/**
 * A fragment manager as its lifecycle callbacks see it: the fragment it is nested in (null at the
 * top), its host, and the dispatcher of its registered lifecycle callbacks.
 */
public final class FragmentManager {
    public Fragment hostFragment;
    public Host host;
    public final PrefsStore lifecycleCallbacks = new PrefsStore(this);

    /** Logging is on when the "FragmentManager" tag allows the level. */
    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }

    /** The activity that hosts the fragments. */
    public static final class Host {
        public HostActivity activity;
    }
}
