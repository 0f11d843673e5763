package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/** The main-thread executor of a context (API 28+). */
public final class MainExecutors {
    private MainExecutors() {
    }

    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
