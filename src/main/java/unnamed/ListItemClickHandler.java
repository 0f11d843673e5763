package unnamed;

import android.view.View;
import android.widget.AdapterView;

/** A tap on an alert dialog's list item: the item listener hears it; a plain list also closes the dialog. */
public final class ListItemClickHandler implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final AlertDialogController controller;

    public ListItemClickHandler(AlertParams params, AlertDialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        params.itemListener.onClick(controller.dialog, position);
        if (!params.isSingleChoice) {
            controller.dialog.dismiss();
        }
    }
}
