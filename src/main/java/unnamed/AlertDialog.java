/*
 * A dialog that lays itself out from an AlertDialogController. Callers fill the controller's
 * fields before the dialog is shown, and onCreate inflates controller.layoutRes and builds the
 * title, content, custom and button panels from them, hiding each panel that has nothing to show.
 * After creation only the title stays live, through setTitle.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bellelin.app.R;

/** The alert dialog: its AlertDialogController holds the content, laid out when the dialog is created. */
public class AlertDialog extends Dialog {
    public final AlertDialogController controller;

    public AlertDialog(Context context, int themeResId) {
        super(context, resolveTheme(context, themeResId));
        // Receives getContext(), the dialog's context wrapped with the resolved theme, rather than
        // the caller's context.
        controller = new AlertDialogController(getContext(), this, getWindow());
    }

    /** A theme id as given, or for 0 (or an attribute-sized value) the context's alert dialog theme. */
    public static int resolveTheme(Context context, int themeResId) {
        // The top byte of a resource id is its package, for example 0x7f for the app or 0x01 for
        // the framework, so any id with a nonzero top byte is used as given. 0 has a zero top byte
        // and falls through to the theme attribute.
        if (((themeResId >>> 24) & 0xff) >= 1) {
            return themeResId;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        controller.title = title;
        // titleView stays null until onCreate finds it; before that the title is only stored, and
        // onCreate applies it.
        if (controller.titleView != null) {
            controller.titleView.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(controller.layoutRes);

        ViewGroup topPanel = findViewById(R.id.topPanel);
        controller.iconView = findViewById(android.R.id.icon);
        controller.titleView = findViewById(R.id.alertTitle);
        // Title order: a custom title view replaces the panel's children; otherwise a null or
        // empty title, or showTitle false, hides the panel; otherwise the text and any icon are
        // shown.
        if (controller.customTitleView != null) {
            topPanel.removeAllViews();
            topPanel.addView(controller.customTitleView);
        } else if (!controller.showTitle || TextUtils.isEmpty(controller.title)) {
            topPanel.setVisibility(View.GONE);
        } else {
            controller.titleView.setText(controller.title);
            if (controller.icon != null) {
                controller.iconView.setImageDrawable(controller.icon);
                controller.iconView.setVisibility(View.VISIBLE);
            }
        }

        ViewGroup contentPanel = findViewById(R.id.contentPanel);
        controller.scrollView = findViewById(R.id.scrollView);
        controller.messageView = findViewById(android.R.id.message);
        // Content order: a non-null message wins even when a list is set; otherwise the list
        // replaces the scroll view; otherwise the panel is hidden.
        if (controller.message != null) {
            controller.messageView.setText(controller.message);
        } else if (controller.listView != null) {
            // A list takes the message's place.
            contentPanel.removeView(controller.scrollView);
            contentPanel.addView(controller.listView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            contentPanel.setVisibility(View.GONE);
        }
        if (controller.listView != null && controller.adapter != null) {
            controller.listView.setAdapter(controller.adapter);
            // checkedItem -1 means none is checked; with 2, the third row is checked and scrolled
            // to.
            if (controller.checkedItem > -1) {
                controller.listView.setItemChecked(controller.checkedItem, true);
                controller.listView.setSelection(controller.checkedItem);
            }
        }

        View customPanel = findViewById(R.id.customPanel);
        if (controller.customView != null) {
            ((FrameLayout) findViewById(android.R.id.custom)).addView(controller.customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            customPanel.setVisibility(View.GONE);
        }

        // button1, button2 and button3 are the positive, negative and neutral slots. All three get
        // clickForwarder, and the button panel is hidden only when all three texts are empty.
        controller.positiveButton = setUpButton(android.R.id.button1, controller.positiveText);
        controller.negativeButton = setUpButton(android.R.id.button2, controller.negativeText);
        controller.neutralButton = setUpButton(android.R.id.button3, controller.neutralText);
        if (TextUtils.isEmpty(controller.positiveText) && TextUtils.isEmpty(controller.negativeText) && TextUtils.isEmpty(controller.neutralText)) {
            findViewById(R.id.buttonPanel).setVisibility(View.GONE);
        }
    }

    private Button setUpButton(int id, CharSequence text) {
        Button button = findViewById(id);
        button.setOnClickListener(controller.clickForwarder);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }
        return button;
    }
}
