package unnamed;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
   public final DialogFragmentBase host;

   public DialogDismissListener(DialogFragmentBase host) {
      this.host = host;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      DialogFragmentBase host = this.host;
      // Forwards only while host.mDialog is set, and passes that dialog rather than the one given
      // here.
      if(host.mDialog != null) {
         host.onDismiss(host.mDialog);
      }
   }
}
