package unnamed;

import android.os.Bundle;

import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.InstallErrorCode;

public final class CallbackResultReceiver extends TaskResultHandler {
    @Override
    public final void onResult(Bundle bundle) {
        super.onResult(bundle);

        // A missing "error.code" reads as ERROR_UNKNOWN, so it counts as failure. Only NO_ERROR
        // completes the task, with a null result.
        int status = bundle.getInt("error.code", InstallErrorCode.ERROR_UNKNOWN);
        if (status != InstallErrorCode.NO_ERROR) {
            task.setException(new InstallException(bundle.getInt(
                    "error.code", InstallErrorCode.ERROR_UNKNOWN)));
        } else {
            task.setResult(null);
        }
    }
    public CallbackResultReceiver(ServiceCallback callback, Logger logger, PendingTask task) {
        super(callback, logger, task);
    }
}
