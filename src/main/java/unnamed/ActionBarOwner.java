package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;

/**
 * An action bar that hosts contextual action modes: the current mode, the context bar it shows
 * in, and a mode whose destruction waits while the bar is hidden.
 */
public final class ActionBarOwner {
    public final Context context;
    public final ActionBarContextView contextView;
    public final ActionBarOverlayLayout overlayLayout;
    public ContextualActionMode actionMode;
    public boolean deferDestroy;
    public ContextualActionMode deferredMode;
    public PrefsStore deferredCallback;
    public boolean hideOnContentScroll;

    public ActionBarOwner(Context context, ActionBarContextView contextView, ActionBarOverlayLayout overlayLayout) {
        this.context = context;
        this.contextView = contextView;
        this.overlayLayout = overlayLayout;
    }

    /** Shows the context bar for a mode, or hides it when the mode ends. */
    public void animateToMode(boolean toActionMode) {
        contextView.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
    }
}
