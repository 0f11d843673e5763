// Stand-in for androidx.appcompat.widget.ActionBarContextView (appcompat internals, not served
// here): the bar of a contextual action mode, with only the members ContextualActionMode uses
// (the close button, the title-optional flag, the overflow menu and killMode()).
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ListenerHolder;

public class ActionBarContextView extends LinearLayout {
    public View closeButton;
    public boolean titleOptional;
    public ListenerHolder menuPresenter;
    public final TextView titleView;
    public final TextView subtitleView;
    public View customView;

    public ActionBarContextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        addView(titleView);
        addView(subtitleView);
    }

    /** Ends the mode at once: the custom view is dropped and the bar emptied. */
    public void killMode() {
        removeAllViews();
        customView = null;
        menuPresenter = null;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getSubtitle() {
        return subtitleView.getText();
    }

    /** An empty subtitle hides its line. */
    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
    }

    /** The custom view replaces the previous one. */
    public void setCustomView(View view) {
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setTitleOptional(boolean titleOptional) {
        if (titleOptional != this.titleOptional) {
            requestLayout();
        }
        this.titleOptional = titleOptional;
    }
}
