package unnamed;

import android.os.Bundle;

import com.google.android.play.core.install.InstallException;

public final class CallbackResultReceiver extends TaskResultHandler {
    @Override
    public final void onResult(Bundle bundle) {
        super.onResult(bundle);

        // A missing "error.code" reads as -2, so it counts as failure. Only 0 completes the task,
        // with a null result.
        int status = bundle.getInt("error.code", -2);
        if (status != 0) {
            task.setException(new InstallException(bundle.getInt(
                    "error.code", -2)));
        } else {
            task.setResult(null);
        }
    }
    public CallbackResultReceiver(ServiceCallback callback, Logger logger, PendingTask task) {
        super(callback, logger, task);
    }
}
