package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * The web build check. Kind 1 runs on the checker's executor: fetches the published version and,
 * when it differs from the page's build ({@code version} here) and was not dismissed before, posts
 * kind 2 with it; kind 2 (main thread) ends the check and offers the new build (InstallTask's
 * default kind) when there is one.
 */
public final class VersionCheckTask implements Runnable {
    public final VersionChecker checker;
    public final String version;
    public final ActivityHolder callback;
    public final int kind;

    public VersionCheckTask(VersionChecker checker, String version, ActivityHolder callback, int kind) {
        this.checker = checker;
        this.version = version;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                String offer = null;
                try {
                    String latest = VersionChecker.fetchLatestVersion();
                    String dismissed = checker.appContext.getSharedPreferences("splus_update", Context.MODE_PRIVATE)
                            .getString("dismissed_version", null);
                    if (latest != null && !latest.equalsIgnoreCase(version) && !latest.equals(dismissed)) {
                        offer = latest;
                    }
                } catch (Exception e) {
                    Log.w("SPlusUpdate", "[web] version check failed: " + e);
                }
                checker.mainHandler.post(new VersionCheckTask(checker, offer, callback, 2));
                break;
            }
            default:
                checker.checking = false;
                if (version != null) {
                    new InstallTask(callback, version, 10).run();
                }
                break;
        }
    }
}
