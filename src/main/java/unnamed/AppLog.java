package unnamed;

import android.os.SystemClock;
import android.util.Log;

/** Startup timeline log: each event with the time since the process started. */
public final class AppLog {
    /** Set by {@link Bootstrap#init}; events before that count from 0. */
    public static long startedAt;
    /** Whether the splash animation already played in this process. Guarded by AppLog.class. */
    public static boolean splashShown;

    public static void log(String event) {
        Log.i("SPlusStartup", "+" + (SystemClock.uptimeMillis() - startedAt) + "ms " + event);
    }
}
