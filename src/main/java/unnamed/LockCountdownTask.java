package unnamed;

import com.bellelin.app.ui.LockActivity;

/** Timed steps of the lock screen: kind 0 the lockout's one-second tick, kind 1 the end of PIN setup. */
public final class LockCountdownTask implements Runnable {
    public final LockActivity activity;
    public final int kind;

    public LockCountdownTask(LockActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.updateLockoutCountdown();
                break;
            case 1:
                // The new PIN is stored: the lock screen closes as unlocked (or the setup task
                // reports success).
                activity.finishUnlock(false);
                break;
            default:
                throw new IllegalStateException("Unknown lock task " + kind);
        }
    }
}
