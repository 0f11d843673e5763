// Stand-in for androidx.appcompat.widget.ActionBarOverlayLayout (appcompat internals, not served
// here): only the member ActionBarOwner calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ActionBarOverlayLayout extends FrameLayout {
    public boolean hideOnContentScroll;

    public ActionBarOverlayLayout(Context context) {
        super(context);
    }

    /** Whether scrolling the content hides the action bar; turning it off shows the bar again. */
    public void setHideOnContentScrollEnabled(boolean enabled) {
        hideOnContentScroll = enabled;
        if (!enabled) {
            scrollTo(0, 0);
        }
    }
}
