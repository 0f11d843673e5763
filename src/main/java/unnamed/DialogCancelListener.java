/*
 * Relays a dialog cancel to the fragment's onCancel, passing the fragment's current mDialog rather
 * than the received interface. It does nothing while mDialog is null.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * A {@link DialogInterface.OnCancelListener} that forwards to the fragment's onCancel method.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
  public final DialogFragmentBase fragment;

  public DialogCancelListener(DialogFragmentBase fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    if (this.fragment.mDialog != null) {
      this.fragment.onCancel(this.fragment.mDialog);
    }
  }
}
