package unnamed;

import android.app.Application;

/** Process-wide components that the application attaches at start. */
public final class AppComponents {
    public static final AppComponents shared = new AppComponents();

    public final SessionHolder sessionHolder = new SessionHolder();

    /** Holds the session store and lets it follow the app's activities to and from the background. */
    public static final class SessionHolder {
        public AppLock store;

        public void attach(AppLock store) {
            this.store = store;
            ((Application) store.context).registerActivityLifecycleCallbacks(store);
        }
    }
}
