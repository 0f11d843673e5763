/*
 * Collects the icon, title, message, three button labels with their listeners, list and
 * custom-view settings, and flags for an alert dialog in public mutable fields. The theme-wrapped
 * context and its inflater are fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Holds the values used to build an alert dialog.
 */
public final class AlertParams {
    public Drawable icon;
    public CharSequence title;
    public View titleView;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogListener dialogListener;
    public DialogKeyListener keyListener;
    public ListAdapter listAdapter;
    public DialogInterface.OnClickListener itemListener;
    public View customView;
    public boolean isSingleChoice;
    /**
     * Starts at -1, which is not a valid list position.
     */
    public int checkedItem = -1;
    public final ContextThemeWrapper context;
    public boolean cancelable;
    public final LayoutInflater inflater;

    public AlertParams(ContextThemeWrapper context) {
        this.context = context;
        // Dialogs built from these params start cancelable unless a caller clears the flag.
        this.cancelable = true;
        // Taken from the context's LAYOUT_INFLATER_SERVICE, so layouts inflate against that
        // theme-wrapped context.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
