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
        Message message;
        if (view == controller.positiveButton && controller.positiveMessage != null) {
            message = Message.obtain(controller.positiveMessage);
        } else if (view == controller.negativeButton && controller.negativeMessage != null) {
            message = Message.obtain(controller.negativeMessage);
        } else if (view == controller.neutralButton && controller.neutralMessage != null) {
            message = Message.obtain(controller.neutralMessage);
        } else {
            message = null;
        }
        if (message != null) {
            message.sendToTarget();
        }
        // Queued after the click, so the listener runs before the dialog goes.
        controller.handler.obtainMessage(DialogHandler.MSG_DISMISS_DIALOG, controller.dialog).sendToTarget();
    }
}
