/*
 * When the popup closes, removes the owner's global layout listener from the anchor view's tree
 * observer, so that listener stops getting layout callbacks after dismissal.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final DropDownPopup owner;

    public final PopupLayoutListener layoutListener;

    public PopupDismissListener(DropDownPopup owner, PopupLayoutListener layoutListener) {
        this.owner = owner;
        this.layoutListener = layoutListener;
    }

    @Override
    public final void onDismiss() {
        DropDownPopup popup = this.owner;
        ViewTreeObserver viewTreeObserver = popup.anchorView.getViewTreeObserver();
        // A null tree observer skips the removal and leaves the listener attached.
        if (viewTreeObserver != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(this.layoutListener);
        }
    }
}
