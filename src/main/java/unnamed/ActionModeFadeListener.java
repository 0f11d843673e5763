package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Kind 2: ends the fade-out of a finished action mode (owner is the PrefsStore whose delegate is
 * the ActivityDelegate). The mode view is hidden, its popup dismissed, and insets re-requested.
 */
public final class ActionModeFadeListener extends AnimatorListenerAdapter {
    public final PrefsStore owner;
    public final int kind;

    public ActionModeFadeListener(PrefsStore owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ActivityDelegate delegate = (ActivityDelegate) owner.delegate;
        View modeView = delegate.actionModeView;
        modeView.setVisibility(View.GONE);
        if (delegate.actionModePopup != null) {
            delegate.actionModePopup.dismiss();
        } else if (modeView.getParent() instanceof View) {
            ((View) modeView.getParent()).requestApplyInsets();
        }
        if (delegate.fadeAnimation != null) {
            delegate.fadeAnimation.setListener(null);
            delegate.fadeAnimation = null;
        }
        delegate.subDecor.requestApplyInsets();
    }
}
