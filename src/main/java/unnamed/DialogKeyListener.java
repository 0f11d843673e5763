package unnamed;

import android.content.DialogInterface;

/** Hears keys pressed while an alert dialog shows (AlertParams.keyListener). */
public interface DialogKeyListener extends DialogInterface.OnKeyListener {
}
