// Stand-in for androidx.appcompat.app.AlertController: only its nested RecycleListView, the list
// view that the alert dialog's list layout (select_dialog_material) inflates by its binary name
// androidx.appcompat.app.AlertController$RecycleListView.
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController {

    /** The dialog's list: a plain ListView. */
    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            this(context, null);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
