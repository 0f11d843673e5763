package unnamed;

import android.content.DialogInterface;

import com.bellelin.app.ui.LockActivity;

/** Buttons of the biometric offer shown after a PIN unlock: kind 1 enable, kind 2 not now. */
public final class DialogClickAction implements DialogInterface.OnClickListener {
    public final LockActivity activity;
    public final int kind;

    public DialogClickAction(LockActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrefsStore prefs = activity.session.prefs;
        if (kind == 1) {
            prefs.putBoolean("biometric_enabled", true);
            prefs.putBoolean("biometric_chosen", true);
        } else {
            // The offer is not made again.
            prefs.putBoolean("biometric_declined", true);
        }
        activity.finishUnlock(false);
    }
}
