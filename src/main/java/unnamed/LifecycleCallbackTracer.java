package unnamed;

import android.util.Log;

/** Traces the dispatch of fragment lifecycle events to registered callbacks. */
public final class LifecycleCallbackTracer {
    public static void trace() {
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Lifecycle event dispatched to a registered callback");
        }
    }
}
