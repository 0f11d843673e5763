package unnamed;

import android.net.Uri;
import android.util.Log;

/** Navigation diagnostics; the detailed lines are written only with debug logging on. */
public final class NavLog {
    private static final String TAG = "SPlusNav";

    /** Debug logging: on when the tag is set loggable at DEBUG (adb shell setprop log.tag.SPlusNav DEBUG). */
    public static final boolean enabled = Log.isLoggable(TAG, Log.DEBUG);

    public static void log(String line) {
        Log.i(TAG, line);
    }

    /** The URL without query and fragment, so tokens in them never reach the log. */
    public static String describe(Uri uri) {
        if (uri == null) return "<none>";
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null) return scheme == null ? "<relative>" : scheme + ":";
        String path = uri.getPath();
        return scheme + "://" + host + (uri.getPort() >= 0 ? ":" + uri.getPort() : "") + (path == null ? "" : path);
    }
}
