// Stand-in for androidx.appcompat.widget.ActionMenuView (appcompat internals, not served here): a
// menu bar with only the two listener fields TaggedHolder reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.MenuHost;
import unnamed.MenuItemClickListener;

public class ActionMenuView extends LinearLayout {
    public MenuItemClickListener mOnMenuItemClickListener;
    public MenuHost mMenuBuilderCallback;

    public ActionMenuView(Context context) {
        super(context);
    }
}
