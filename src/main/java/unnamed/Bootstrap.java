package unnamed;

import android.app.Application;
import android.os.SystemClock;

/** First step of the application's start. */
public final class Bootstrap {
    public static void init(Application app) {
        AppLog.startedAt = SystemClock.uptimeMillis();
        AppLog.log("process started: " + app.getPackageName());
    }
}
