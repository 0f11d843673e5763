/*
 * On the first dismissal, clears the activity's web update dialog flag and saves the version held
 * by the PrefsStore as dismissed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.bellelin.app.ui.MainActivity;

/** Records the shown version as dismissed the first time the dialog is dismissed. */
public final class DismissVersionListener implements DialogListener
{
    /**
     * A one-element array, so the flag can be shared with other code that holds the same array.
     */
    public final boolean[] fired;
    public final PrefsStore dialogState;

    public DismissVersionListener(boolean[] fired, PrefsStore dialogState)
    {
        this.fired = fired;
        this.dialogState = dialogState;
    }

    @Override
    public final void onDismiss(DialogInterface dlg)
    {
        if (fired[0])
            return;

        fired[0] = true;
        // delegate must be a MainActivity and target a String, or these casts throw.
        MainActivity act = (MainActivity) dialogState.delegate;
        act.webUpdateDialogShowing = false;
        String version = (String) dialogState.target;
        // The version is stored under dismissed_version in the private splus_update preferences,
        // and apply writes it in the background.
        act.webVersionChecker.appContext.getSharedPreferences("splus_update", Context.MODE_PRIVATE).edit().putString("dismissed_version", version).apply();
    }
}
