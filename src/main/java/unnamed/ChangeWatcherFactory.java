package unnamed;

import android.text.Editable;

/** The process-wide Editable factory of emoji-enabled fields, created under lock. */
public final class ChangeWatcherFactory extends Editable.Factory {
    public static final Object lock = new Object();
    public static volatile ChangeWatcherFactory instance;
    /** DynamicLayout's ChangeWatcher class, or null when the platform has none. */
    public static Class<?> changeWatcherClass;
}
