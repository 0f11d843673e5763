package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The session lock over the secure store. The lock is armed once a website login was seen
 * (has_completed_login) and engages again each time the app comes back from the background;
 * LockActivity sets {@link #unlocked} and clears {@link #backgroundedAt} when the user unlocks.
 */
public final class AppLock implements Application.ActivityLifecycleCallbacks {
    public static volatile AppLock instance;

    public final Context context;
    public final PrefsStore prefs;
    public volatile boolean unlocked;
    /** When the app last went to the background since the last unlock; 0 when it has not. */
    public volatile long backgroundedAt;
    public int startedActivities;

    public AppLock(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = PrefsStore.getInstance(context);
        // A session that starts before any login has nothing to unlock.
        this.unlocked = !prefs.getBoolean("has_completed_login");
    }

    /** The one store of the process; later calls return it whatever Context they pass. */
    public static AppLock getInstance(Context context) {
        AppLock result = instance;
        if (result != null) return result;
        synchronized (AppLock.class) {
            if (instance == null) {
                instance = new AppLock(context);
            }
            return instance;
        }
    }

    public boolean isLocked() {
        return !unlocked && prefs.getBoolean("has_completed_login");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0 && backgroundedAt != 0L) {
            // Back from the background: the lock engages again once armed.
            unlocked = !prefs.getBoolean("has_completed_login");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0 && !activity.isChangingConfigurations()) {
            backgroundedAt = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
