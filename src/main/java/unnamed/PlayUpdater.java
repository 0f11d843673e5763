package unnamed;

import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.bellelin.app.ui.MainActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Update channel for installs from Google Play: asks the store through Play's in-app update
 * library and lets the store's own immediate-update screen download and install.
 */
public final class PlayUpdater implements UpdateProvider, OnSuccessListener<AppUpdateInfo>, OnFailureListener {
    public static final int REQUEST_CODE = 4711;

    public final UpdateFlow flow;
    public final AppUpdateManager manager;
    /** The check waiting for the store's answer; null once answered or released. */
    public UpdateRequest request;
    public AppUpdateInfo playInfo;

    public PlayUpdater(Context context, UpdateFlow flow) {
        this.flow = flow;
        this.manager = AppUpdateManagerFactory.create(context.getApplicationContext());
    }

    /** The package that installed this app (com.android.vending for Play), or null. */
    public static String installerPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String name() { return "play"; }

    @Override
    public void checkForUpdates(UpdateRequest request) {
        this.request = request;
        manager.getAppUpdateInfo().addOnSuccessListener(this).addOnFailureListener(this);
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        playInfo = info;
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            // The store's update screen was left mid-way: bring it back.
            startUpdate(null);
            return;
        }
        UpdateRequest request = this.request;
        if (request == null) return;
        this.request = null;
        Log.i("SPlusUpdate", "[play] availability=" + info.updateAvailability() + " versionCode=" + info.availableVersionCode());
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            request.offer(new UpdateInfo(info.availableVersionCode(), null, false, null, null, null, null,
                    info.totalBytesToDownload(), 0));
        } else {
            request.finish(true);
        }
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("SPlusUpdate", "[play] check failed: " + e);
        UpdateRequest request = this.request;
        if (request == null) return;
        this.request = null;
        request.finish(false);
    }

    /** Download: the store's immediate-update screen takes over, so the app's dialog closes. */
    @Override
    public void startUpdate(UpdateInfo update) {
        try {
            manager.startUpdateFlowForResult(playInfo, flow.activity,
                    AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            flow.report("install_failed");
            return;
        }
        ActivityHolder dismiss = flow.dismissListener;
        if (dismiss != null) {
            dismiss.onResult(null, "play_flow");
        }
    }

    @Override
    public void install() {
        manager.completeUpdate();
    }

    /** Back in front: asks again so an update screen the user left is resumed (see onSuccess). */
    @Override
    public void onActivityAttached(MainActivity activity) {
        manager.getAppUpdateInfo().addOnSuccessListener(this);
    }

    /** The activity is going away: a late answer to the pending check is dropped. */
    public final void release() {
        request = null;
    }
}
