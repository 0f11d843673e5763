package unnamed;

import android.content.DialogInterface;

/** Hears an alert dialog's dismissal (AlertParams.dialogListener). */
public interface DialogListener extends DialogInterface.OnDismissListener {
}
