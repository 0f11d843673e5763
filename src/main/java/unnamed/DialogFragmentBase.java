package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/** A fragment that shows its view in a dialog. */
public class DialogFragmentBase {
    public Dialog mDialog;
    public boolean mShowsDialog = true;
    public boolean mDismissed;
    public View mView;

    public View requireView() {
        if (mView == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        }
        return mView;
    }

    /** Hook for subclasses: the dialog was cancelled. */
    public void onCancel(DialogInterface dialog) {
    }

    /** The dialog went away: the fragment is dismissed with it, once. */
    public void onDismiss(DialogInterface dialog) {
        if (mDismissed) return;
        mDismissed = true;
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
    }

    public View onFindViewById(int id) {
        return mDialog != null ? mDialog.findViewById(id) : null;
    }

    public boolean onHasView() {
        return mDialog != null;
    }
}
