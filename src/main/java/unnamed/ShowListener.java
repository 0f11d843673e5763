package unnamed;

import android.content.DialogInterface;

/** The update dialog's buttons exist once it shows, so the stage's views and buttons are set then. */
public final class ShowListener implements DialogInterface.OnShowListener {
    public final ApkUpdateDialog owner;

    public ShowListener(ApkUpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        owner.refreshViews();
    }
}
