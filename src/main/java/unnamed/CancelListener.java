package unnamed;

import android.content.DialogInterface;

/**
 * Back / outside touch on a dialog. For the APK update dialog it is "Later" (dismiss and snooze);
 * without one (the new-web-build dialog) the dialog just closes and its dismiss listener records
 * the version.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ApkUpdateDialog owner;

    public CancelListener() {
        this.owner = null;
    }

    public CancelListener(ApkUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (owner != null) {
            owner.dismissAndSnooze();
        } else {
            dialog.dismiss();
        }
    }
}
