package unnamed;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Kind 27 is the splash hold's default condition, in place until attachPreDrawListener sets
 * MainActivity's own. As a context bar's overflow menu it shows its popup under its anchor.
 */
public final class ListenerHolder {
    public final int kind;
    public PopupWindow overflowPopup;
    public View anchor;

    public ListenerHolder(int kind) {
        this.kind = kind;
    }

    /** True when the popup was shown; false without a popup or anchor, or when it already shows. */
    public boolean showOverflowMenu() {
        if (overflowPopup == null || anchor == null || overflowPopup.isShowing()) {
            return false;
        }
        overflowPopup.showAsDropDown(anchor);
        return true;
    }
}
