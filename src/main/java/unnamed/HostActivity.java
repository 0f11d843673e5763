package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Activity base of the app's screens: result launchers (activity results and permission
 * requests routed to their callbacks), the back dispatcher and the view-model store.
 */
public class HostActivity extends Activity {
    public final SparseArray<ActivityLauncher> launchers = new SparseArray<>();
    public final BackDispatcher backDispatcher = new BackDispatcher();
    public final CallbackQueue callbackQueue = new CallbackQueue();
    /** The last result received, read by {@link HostCallbackTask} when it is queued. */
    public int resultCode;
    public Intent resultData;
    public ViewModelStore viewModelStore;

    /**
     * Registers a launcher whose result goes to {@code callback}. Request codes follow the order of
     * registration, so a recreated activity maps a pending result to the same launcher.
     */
    public final ActivityLauncher registerForResult(ResultContract contract, HostCallback callback) {
        int requestCode = 0x5000 + launchers.size();
        ActivityLauncher launcher = new ActivityLauncher(this, contract, callback, requestCode);
        launchers.put(requestCode, launcher);
        return launcher;
    }

    public final BackDispatcher getBackDispatcher() {
        return backDispatcher;
    }

    public ViewModelStore getViewModelStore() {
        if (viewModelStore == null) {
            viewModelStore = new ViewModelStore();
        }
        return viewModelStore;
    }

    public ViewModelFactory getDefaultViewModelProviderFactory() {
        return ViewModelFactory.INSTANCE;
    }

    public ViewModelOwnerExtras getDefaultViewModelCreationExtras() {
        return EmptyExtras.INSTANCE;
    }

    @Override
    public void onBackPressed() {
        if (!backDispatcher.dispatch()) {
            super.onBackPressed();
        }
    }

    /** What back does when no callback takes it. */
    public final void onDefaultBack() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLauncher launcher = launchers.get(requestCode);
        if (launcher == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        this.resultCode = resultCode;
        this.resultData = data;
        callbackQueue.enqueue(new HostCallbackTask(launcher.callback, this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityLauncher launcher = launchers.get(requestCode);
        if (launcher == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result means the request was interrupted; it counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        this.resultCode = granted ? RESULT_OK : RESULT_CANCELED;
        this.resultData = null;
        callbackQueue.enqueue(new HostCallbackTask(launcher.callback, this));
    }

    @Override
    public void onDestroy() {
        backDispatcher.callbacks.clear();
        super.onDestroy();
    }

    /** Back callbacks; the most recently added enabled one handles back. */
    public static final class BackDispatcher {
        public final ArrayList<BackCallback> callbacks = new ArrayList<>();

        /** Callbacks live as long as their owner: the owner's onDestroy drops them. */
        public void addCallback(BackCallback callback, HostActivity owner) {
            callbacks.add(callback);
        }

        public boolean dispatch() {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                BackCallback callback = callbacks.get(i);
                if (callback.enabled) {
                    callback.handleOnBackPressed();
                    return true;
                }
            }
            return false;
        }
    }

    /** Runs host callbacks one after another, in the order they were queued. */
    public static final class CallbackQueue {
        public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        public boolean running;

        public void enqueue(Runnable task) {
            tasks.add(task);
            if (running) return;
            running = true;
            try {
                Runnable next;
                while ((next = tasks.poll()) != null) {
                    next.run();
                }
            } finally {
                running = false;
            }
        }
    }
}
