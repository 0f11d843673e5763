package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Kind 0: the splash hold. Each frame is held back while the owner's keep-on-screen condition
 * (owner.delegate, set by attachPreDrawListener) says so; the first frame let through removes the
 * listener.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final PrefsStore owner;
    public final View content;
    public final int kind;

    public PreDrawListener(PrefsStore owner, View content, int kind) {
        this.owner = owner;
        this.content = content;
        this.kind = kind;
    }

    @Override
    public boolean onPreDraw() {
        if (((ActivityHolder) owner.delegate).shouldKeepOnScreen()) {
            return false;
        }
        content.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
