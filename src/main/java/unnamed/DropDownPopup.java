package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ListPopupWindow;

/** A drop-down list shown under its anchor view. */
public final class DropDownPopup extends ListPopupWindow {
    public final View anchorView;

    public DropDownPopup(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        setAnchorView(anchorView);
    }
}
