package unnamed;

import android.content.SharedPreferences;

/**
 * MainActivity.checkForUpdate's check of the update the last manifest advertised. Kind 0 runs on
 * the updater's executor and posts the answer as kind 1 (offer it), 2 (snoozed) or 3 (not newer
 * than the installed app), which report to the callback (ActivityHolder kind 9).
 */
public final class UpdateCheckTask implements Runnable {
    public final SelfHostedUpdater updater;
    public final UpdateInfo info;
    public final ActivityHolder callback;
    public final int kind;

    public UpdateCheckTask(SelfHostedUpdater updater, UpdateInfo info, ActivityHolder callback, int kind) {
        this.updater = updater;
        this.info = info;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                long installed = updater.flow.installedVersionCode();
                SharedPreferences prefs = updater.prefs;
                int answer;
                if (info.versionCode <= installed) {
                    answer = 3;
                } else if (!info.isForceUpdate(installed)
                        && prefs.getLong("snooze_version", -1) == info.versionCode
                        && System.currentTimeMillis() < prefs.getLong("snooze_until", 0)) {
                    // Same snooze rule as the start check (InstallTask kind 7).
                    answer = 2;
                } else {
                    answer = 1;
                }
                updater.mainHandler.post(new UpdateCheckTask(updater, info, callback, answer));
                break;
            }
            case 1:
                updater.flow.availableUpdate = info;
                callback.onResult(info, "available");
                break;
            case 2:
                callback.onResult(null, "snoozed");
                break;
            default:
                callback.onResult(null, "current");
                break;
        }
    }
}
