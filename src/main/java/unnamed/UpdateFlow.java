package unnamed;

import android.content.Context;
import android.util.Log;

import com.bellelin.app.ui.MainActivity;

/**
 * The app's update flow: holds both providers, the one chosen from the installer
 * ({@code activeUpdater}) and the update it offered ({@code availableUpdate}).
 */
public final class UpdateFlow {
    public final MainActivity activity;
    public final Context context;
    public final SelfHostedUpdater selfHostedUpdater;
    public final PlayUpdater playSource;
    public UpdateProvider activeUpdater;
    public UpdateInfo availableUpdate;
    /** False while the start check runs; set once it offered an update or finished. */
    public boolean resolved;
    /** Closes the activity's update dialog (ActivityHolder kind 12) while one is shown. */
    public ActivityHolder dismissListener;

    public UpdateFlow(MainActivity activity, Context context, ActivityRef callbacks) {
        this.activity = activity;
        this.context = context;
        this.selfHostedUpdater = new SelfHostedUpdater(context, this);
        this.playSource = new PlayUpdater(context, this);
    }

    /** The installed versionCode, or -1 when it can't be read. */
    public final long installedVersionCode() {
        try {
            return ApkUpdater.versionCodeOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            return -1;
        }
    }

    /** A provider's outcome for the user (e.g. install_unsupported): the dialog shows it as failed. */
    public final void report(String event) {
        Log.i("SPlusUpdate", "[" + activeUpdater.name() + "] " + event);
        ApkUpdateDialog dialog = activity.updateDialog;
        if (dialog != null) {
            dialog.errorCode = event;
            dialog.setState(5);
        }
    }
}
