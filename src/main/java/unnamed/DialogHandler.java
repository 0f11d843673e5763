/*
 * Runs alert dialog button clicks and dismissals on the main looper, from messages that click
 * listeners such as ClickForwarder send.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delivers an alert dialog's button clicks: what -1/-2/-3 calls the button's listener (obj), what 1
 * dismisses the dialog (obj).
 */
public final class DialogHandler extends Handler {
    public static final int MSG_DISMISS_DIALOG = 1;
    public WeakReference<DialogInterface> dialogRef;

    public DialogHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                break;
            case MSG_DISMISS_DIALOG:
                ((DialogInterface) msg.obj).dismiss();
                break;
            // Any other message is ignored.
            default:
        }
    }
}
