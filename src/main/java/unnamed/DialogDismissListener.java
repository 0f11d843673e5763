package unnamed;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
   public final DialogFragmentBase fragment;

   public DialogDismissListener(DialogFragmentBase fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onDismiss(DialogInterface dialogInterface) {
      // Forwards only while fragment.mDialog is set, and passes that dialog rather than the one
      // given here.
      if(fragment.mDialog != null) {
         fragment.onDismiss(fragment.mDialog);
      }
   }
}
