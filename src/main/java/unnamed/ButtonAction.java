package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted actions and button actions, by kind: 2 the update dialog's Later/Close, 11 "no update
 * known" to an update check's callback, 12 a side sheet's settling step, 13 the soft keyboard for
 * a focused view, 14 a gateway retry that was scheduled.
 */
public final class ButtonAction implements Runnable {
    public final Object target;
    public final int kind;

    public ButtonAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((ApkUpdateDialog) target).dismissAndSnooze();
                break;
            case 11:
                ((ActivityHolder) target).onResult(null, "none");
                break;
            case 12:
                // A side sheet's settling step: the Material stand-in held by the TaggedHolder has no
                // drag helper, so there is no settling to continue.
                break;
            case 13: {
                View view = (View) target;
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
                break;
            }
            case 14:
                ((RecoveryController) target).runScheduledRetry();
                break;
            default:
                throw new IllegalStateException("Unknown button action " + kind);
        }
    }
}
