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
public class DialogWrapper extends Dialog {
    public final AlertDialogController controller;

    public DialogWrapper(Context context, int themeResId) {
        super(context, resolveTheme(context, themeResId));
        controller = new AlertDialogController(getContext(), this, getWindow());
    }

    /** A theme id as given, or for 0 (or an attribute-sized value) the context's alert dialog theme. */
    public static int resolveTheme(Context context, int themeResId) {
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
        if (controller.titleView != null) {
            controller.titleView.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialogController c = controller;
        setContentView(c.layoutRes);

        ViewGroup topPanel = findViewById(R.id.topPanel);
        c.iconView = findViewById(android.R.id.icon);
        c.titleView = findViewById(R.id.alertTitle);
        if (c.customTitleView != null) {
            topPanel.removeAllViews();
            topPanel.addView(c.customTitleView);
        } else if (!c.showTitle || TextUtils.isEmpty(c.title)) {
            topPanel.setVisibility(View.GONE);
        } else {
            c.titleView.setText(c.title);
            if (c.icon != null) {
                c.iconView.setImageDrawable(c.icon);
                c.iconView.setVisibility(View.VISIBLE);
            }
        }

        ViewGroup contentPanel = findViewById(R.id.contentPanel);
        c.scrollView = findViewById(R.id.scrollView);
        c.messageView = findViewById(android.R.id.message);
        if (c.message != null) {
            c.messageView.setText(c.message);
        } else if (c.listView != null) {
            // A list takes the message's place.
            contentPanel.removeView(c.scrollView);
            contentPanel.addView(c.listView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            contentPanel.setVisibility(View.GONE);
        }
        if (c.listView != null && c.adapter != null) {
            c.listView.setAdapter(c.adapter);
            if (c.checkedItem > -1) {
                c.listView.setItemChecked(c.checkedItem, true);
                c.listView.setSelection(c.checkedItem);
            }
        }

        View customPanel = findViewById(R.id.customPanel);
        if (c.customView != null) {
            ((FrameLayout) findViewById(android.R.id.custom)).addView(c.customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            customPanel.setVisibility(View.GONE);
        }

        c.positiveButton = setUpButton(android.R.id.button1, c.positiveText);
        c.negativeButton = setUpButton(android.R.id.button2, c.negativeText);
        c.neutralButton = setUpButton(android.R.id.button3, c.neutralText);
        if (TextUtils.isEmpty(c.positiveText) && TextUtils.isEmpty(c.negativeText) && TextUtils.isEmpty(c.neutralText)) {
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
