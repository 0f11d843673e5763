/*
 * Runs a contextual action mode on an owner's context bar. Title, subtitle and custom view go
 * straight to owner.contextView. The mode's own MenuBuilder reports item selections back here, and
 * they are forwarded to the handler held in callback.target. The mode acts only while it is
 * owner.actionMode. finish either hands the mode to the owner for deferred teardown or ends the
 * callback at once, then clears callback so later menu events are ignored.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ContextualActionMode extends ActionModeBase implements MenuBuilderCallback {

    public final ActionBarOwner owner;
    public PrefsStore callback;
    public final Context context;
    public final MenuBuilder menu;
    public WeakReference customViewRef;

    public ContextualActionMode(
            ActionBarOwner owner,
            Context context,
            PrefsStore callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        MenuBuilder menuBuilder = new MenuBuilder(context);
        menuBuilder.defaultShowAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
        this.menu = menuBuilder;
        // Registering this as the menu's callback routes item selections and mode changes to
        // onMenuItemSelected and onMenuModeChange.
        menu.callback = this;
    }

    @Override
    public final void finish() {
        if (owner.actionMode != this) {
            return;
        }
        // When the owner defers destruction, this mode and its callback are parked on the owner
        // instead of the callback being finished now.
        if (owner.deferDestroy) {
            owner.deferredMode = this;
            owner.deferredCallback = this.callback;
        } else {
            this.callback.finishActionMode(this);
        }
        // Cleared after use. invalidate cannot reach the null callback because owner.actionMode is
        // also cleared below, and both menu handlers check for null.
        this.callback = null;
        owner.animateToMode(false);
        ActionBarContextView actionBarContextView =
                owner.contextView;
        // killMode runs only when the context view has no close button.
        if (actionBarContextView.closeButton == null) {
            actionBarContextView.killMode();
        }
        owner.overlayLayout.setHideOnContentScrollEnabled(owner.hideOnContentScroll);
        owner.actionMode = null;
    }

    @Override
    public final View getCustomView() {
        // Only a weak reference is kept, so this returns null once the view has been collected or
        // if none was ever set.
        return customViewRef != null ? (View) customViewRef.get() : null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return new ActionModeInflater(this.context);
    }

    @Override
    public final CharSequence getSubtitle() {
        return owner.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return owner.contextView.getTitle();
    }

    @Override
    public final void invalidate() {
        if (owner.actionMode != this) {
            return;
        }
        MenuBuilder menuBuilder = this.menu;
        // Item-change dispatch is paused while the callback prepares the menu. The finally block
        // resumes it even if prepareActionMode throws.
        menuBuilder.stopDispatchingItemsChanged();
        try {
            this.callback.prepareActionMode(this, menuBuilder);
        } finally {
            menuBuilder.startDispatchingItemsChanged();
        }
    }

    @Override
    public final boolean isTitleOptional() {
        return owner.contextView.titleOptional;
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        if (this.callback != null) {
            // callback.target must be an ActionItemHandler, or this throws ClassCastException.
            return ((ActionItemHandler) this.callback.target).onActionItemClicked(this, menuItem);
        }
        return false;
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menuBuilder) {
        if (this.callback != null) {
            invalidate();
            // Once the menu is re-prepared, the context view's presenter, if it has one, is asked
            // to show its overflow menu.
            ListenerHolder menuPresenter = this.owner.contextView.menuPresenter;
            if (menuPresenter != null) {
                menuPresenter.showOverflowMenu();
            }
        }
    }

    @Override
    public final void setCustomView(View view) {
        owner.contextView.setCustomView(view);
        this.customViewRef = new WeakReference(view);
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        owner.contextView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitle(CharSequence title) {
        owner.contextView.setTitle(title);
    }

    @Override
    public final void setTitleOptional(boolean titleOptional) {
        // Kept locally as well as pushed to the context view, though isTitleOptional reads the
        // context view's value.
        this.titleOptionalHint = titleOptional;
        this.owner.contextView.setTitleOptional(titleOptional);
    }



    @Override
    public final void setSubtitleRes(int resId) {
        // Resolves the string through the owner's context, not the context passed to this mode.
        setSubtitle(this.owner.context.getResources().getString(resId));
    }

    @Override
    public final void setTitleRes(int resId) {
        setTitle(this.owner.context.getResources().getString(resId));
    }
}
