package unnamed;

import android.view.ViewTreeObserver;

/** Keeps a DropDownPopup in step with its anchor: closes it when the anchor is hidden, else re-lays it out. */
public final class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final DropDownPopup popup;

    public PopupLayoutListener(DropDownPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        if (!popup.anchorView.isShown()) {
            popup.dismiss();
        } else {
            popup.show();
        }
    }
}
