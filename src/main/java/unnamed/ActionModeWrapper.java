/*
 * Adapts an ActionModeBase to the platform ActionMode type so that platform callers can drive it.
 * Every override forwards to the wrapped mode, and the int overloads go to the resource-id
 * setters.
 */
package unnamed;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/** Shows an ActionModeBase to platform ActionMode.Callbacks; every call goes to the wrapped mode. */
public final class ActionModeWrapper extends ActionMode {
    public final Context context;
    public final ActionModeBase wrapped;

    public ActionModeWrapper(Context context, ActionModeBase wrapped) {
        this.context = context;
        this.wrapped = wrapped;
    }

    @Override
    public void setTitle(CharSequence title) {
        wrapped.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        wrapped.setTitleRes(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        wrapped.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        wrapped.setSubtitleRes(resId);
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        // The hint is passed on as the mode's title-optional setting, and isTitleOptional reads it
        // back from the wrapped mode, not from the platform class.
        wrapped.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return wrapped.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        wrapped.setCustomView(view);
    }

    @Override
    public void invalidate() {
        wrapped.invalidate();
    }

    @Override
    public void finish() {
        wrapped.finish();
    }

    /** The wrapped mode's menu, itself wrapped for platform callers. */
    @Override
    public Menu getMenu() {
        // A new MenuWrapper is made on every call; the wrapped menu must be a SupportMenu, or the
        // cast throws ClassCastException.
        return new MenuWrapper(context, (SupportMenu) wrapped.getMenu());
    }

    @Override
    public CharSequence getTitle() {
        return wrapped.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return wrapped.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return wrapped.getCustomView();
    }

    @Override
    public MenuInflater getMenuInflater() {
        // This is the wrapped mode's own inflater, not one built from context.
        return wrapped.getMenuInflater();
    }
}
