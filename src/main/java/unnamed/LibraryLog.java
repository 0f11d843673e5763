package unnamed;

import android.util.Log;

/** Logs the misuse messages of the copied library helpers under one tag. */
public final class LibraryLog {
    public static final String TAG = "SPlusLib";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
