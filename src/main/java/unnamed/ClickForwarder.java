package unnamed;

import android.os.Message;
import android.view.View;

/** Kind 1: a click on an alert dialog button sends that button's message, then dismisses the dialog. */
public final class ClickForwarder implements View.OnClickListener {
    public final AlertDialogController controller;
    public final int kind;

    public ClickForwarder(AlertDialogController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        AlertDialogController c = controller;
        Message message;
        if (view == c.positiveButton && c.positiveMessage != null) {
            message = Message.obtain(c.positiveMessage);
        } else if (view == c.negativeButton && c.negativeMessage != null) {
            message = Message.obtain(c.negativeMessage);
        } else if (view == c.neutralButton && c.neutralMessage != null) {
            message = Message.obtain(c.neutralMessage);
        } else {
            message = null;
        }
        if (message != null) {
            message.sendToTarget();
        }
        // Queued after the click, so the listener runs before the dialog goes.
        c.handler.obtainMessage(DialogHandler.MSG_DISMISS_DIALOG, c.dialog).sendToTarget();
    }
}
