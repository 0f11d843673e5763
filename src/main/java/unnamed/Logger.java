package unnamed;

import android.util.Log;

import java.util.Locale;

/** Tagged logger of the Play update client; messages are format strings with their arguments. */
public final class Logger {
    public final String tag;
    /** android.util.Log priority the messages are written at. */
    public final int priority;

    public Logger(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }

    public final void log(String format, Object... args) {
        Log.println(priority, tag, String.format(Locale.US, format, args));
    }
}
