package unnamed;

import android.content.DialogInterface;

/**
 * A {@link DialogInterface.OnCancelListener} that forwards to the fragment's onCancel method.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
  public final DialogFragmentBase dialog;

  public DialogCancelListener(DialogFragmentBase dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    // The event is ignored once mDialog is null. The fragment's own dialog is passed on, not the
    // argument.
    if (this.dialog.mDialog != null) {
      this.dialog.onCancel(this.dialog.mDialog);
    }
  }
}
