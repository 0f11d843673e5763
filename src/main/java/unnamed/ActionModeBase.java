/*
 * Declares what an action mode must answer: its title, subtitle and custom view, its menu and
 * inflater, the title-optional flag, and finish and invalidate. ActionModeWrapper forwards every
 * platform call to these.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/** A contextual action mode of the app's own action bar. */
public abstract class ActionModeBase {
    public boolean titleOptionalHint;

    public abstract void finish();

    public abstract View getCustomView();

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract CharSequence getSubtitle();

    public abstract CharSequence getTitle();

    public abstract void invalidate();

    public abstract boolean isTitleOptional();

    public abstract void setCustomView(View view);

    public abstract void setSubtitle(CharSequence subtitle);

    /**
     * Resource-id forms of the setters, so the platform's int overloads can be forwarded
     * unchanged.
     */
    public abstract void setSubtitleRes(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitleOptional(boolean optional);

    public abstract void setTitleRes(int resId);
}
