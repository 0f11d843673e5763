package unnamed;

import android.content.Intent;

/** Hands the host's current result to a launcher's callback when the queue reaches it. */
public final class HostCallbackTask implements Runnable {
    public final HostCallback callback;
    public final HostActivity host;
    public final int resultCode;
    public final Intent data;

    public HostCallbackTask(HostCallback callback, HostActivity host) {
        this.callback = callback;
        this.host = host;
        // Taken now, so a later result cannot replace it while this task waits in the queue.
        this.resultCode = host.resultCode;
        this.data = host.resultData;
    }

    @Override
    public void run() {
        callback.onActivityResult(resultCode, data);
    }
}
