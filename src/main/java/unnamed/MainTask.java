package unnamed;

import android.view.View;

import com.bellelin.app.ui.MainActivity;

/**
 * MainActivity's posted work: 0 the deferred start (notification permission), 1 the splash
 * time-out, 2 a transient retry, 3 the page revealed after a gateway screen, 4 the slow-load
 * hint, 5 the web build check.
 */
public final class MainTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.requestNotificationPermission();
                break;
            case 1:
                activity.dismissSplash();
                break;
            case 2:
                // showLoading also stops an auto-retry countdown, so the page is not loaded twice.
                if (activity.connectionState.getVisibility() == View.VISIBLE) {
                    activity.connectionState.showLoading();
                }
                activity.loadStartUrl();
                break;
            case 3:
                // The page painted while a gateway screen showed and no failure followed: it is good.
                if (activity.mainFrameFailed) return;
                activity.recoveryController.reset();
                activity.connectionState.hide();
                activity.firstPageLoaded = true;
                activity.transientRetries = 0;
                activity.updateWebVisibility();
                if (!activity.appLock.isLocked()) activity.dismissSplash();
                break;
            case 4:
                // The first page is slow to start: the connecting state replaces the splash.
                if (activity.firstPageLoaded) return;
                activity.loadStalled = true;
                activity.connectionState.showLoading();
                if (!activity.appLock.isLocked()) activity.dismissSplash();
                activity.updateWebVisibility();
                break;
            case 5:
                activity.checkWebBuild();
                break;
            default:
                throw new IllegalStateException("Unknown main task " + kind);
        }
    }
}
