/*
 * Builds dialogs in two steps. The context constructors wrap the context in the resolved theme and
 * create an AlertParams, and the setters fill its fields and return the builder for chaining.
 * create() then copies every non-null field onto a new dialog's controller, so only setters called
 * before create() take effect. params is typed Object and cast on each use. A builder from the
 * no-arg constructor has params null, so its setters and create() throw NullPointerException when
 * they read fields.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;

/**
 * Collects dialog settings in AlertParams, then applies them all to a new AlertDialog in
 * create().
 */
public class AlertDialogBuilder {
    /**
     * The one-argument constructor stores an id that is already resolved; the two-argument
     * constructor stores the id exactly as passed. create() hands this value to the AlertDialog
     * constructor.
     */
    public int themeResId;
    public Object params;
    // The no-arg builder builds the secure store's master key: params holds the application
    // context, keyGenSpec a KeyGenParameterSpec or null, keyScheme a KeySchemes code.
    public Object keyGenSpec;
    public int keyScheme;

    public AlertDialogBuilder(Context context) {
        this(context, AlertDialog.resolveTheme(context, 0));
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        this.params = new AlertParams(new ContextThemeWrapper(context, AlertDialog.resolveTheme(context, themeResId)));
        this.themeResId = themeResId;
    }

    public AlertDialogBuilder() {
    }

    public AlertDialogBuilder setTitle(int titleId) {
        AlertParams params = (AlertParams) this.params;
        // The text is resolved now through the themed context, so a later configuration change
        // does not affect it. An unknown id throws Resources.NotFoundException.
        params.title = params.context.getText(titleId);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        AlertParams params = (AlertParams) this.params;
        params.positiveText = params.context.getText(textId);
        params.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNeutralButtonListener(DialogInterface.OnClickListener listener) {
        ((AlertParams) this.params).neutralListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        ((AlertParams) this.params).cancelListener = listener;
        return this;
    }

    public AlertDialog create() {
        AlertParams params = (AlertParams) this.params;
        AlertDialog dialog = new AlertDialog(
                params.context,
                this.themeResId
        );
        
        // A custom title view takes the place of the title and icon. Neither is applied when
        // titleView is set.
        if (params.titleView != null) {
            dialog.controller.customTitleView = params.titleView;
        } else {
            if (params.title != null) {
                dialog.controller.title = params.title;
                // The text goes to the controller field in every case, and to the view only if it
                // already exists. Until the views are built, the controller field alone carries
                // it.
                if (dialog.controller.titleView != null) {
                    dialog.controller.titleView.setText(params.title);
                }
            }
            
            if (params.icon != null) {
                dialog.controller.icon = params.icon;
                if (dialog.controller.iconView != null) {
                    // The icon view is made visible before its drawable is set; the controller
                    // field keeps the icon for views created later.
                    dialog.controller.iconView.setVisibility(View.VISIBLE);
                    dialog.controller.iconView.setImageDrawable(params.icon);
                }
            }
        }
        
        if (params.message != null) {
            dialog.controller.message = params.message;
            if (dialog.controller.messageView != null) {
                dialog.controller.messageView.setText(params.message);
            }
        }
        
        if (params.positiveText != null) {
            // A button is added only when its text is non-null; its listener may be null.
            dialog.controller.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    params.positiveText,
                    params.positiveListener
            );
        }
        
        if (params.negativeText != null) {
            dialog.controller.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    params.negativeText,
                    params.negativeListener
            );
        }
        
        if (params.neutralText != null) {
            dialog.controller.setButton(
                    DialogInterface.BUTTON_NEUTRAL,
                    params.neutralText,
                    null
            );
        }
        
        if (params.listAdapter != null) {
            // The list layout is inflated without a parent, so layout params on its root are not
            // applied. If that root is not a RecycleListView, the cast throws ClassCastException.
            AlertController.RecycleListView listView = (AlertController.RecycleListView) params.inflater.inflate(
                    dialog.controller.listLayoutRes,
                    null
            );
            
            // Uses the single-choice row layout when params.isSingleChoice is set, and the plain
            // item layout otherwise.
            int itemLayoutRes = (params.isSingleChoice)
                    ? dialog.controller.singleChoiceItemLayoutRes
                    : dialog.controller.listItemLayoutRes;
            
            ListAdapter adapter = (params.listAdapter != null)
                    ? params.listAdapter
                    : new ChoiceItemAdapter(
                            params.context,
                            itemLayoutRes,
                            android.R.id.text1,
                            null
                    );
            
            dialog.controller.adapter = adapter;
            // The checked position is copied so the controller can mark that row when it shows the
            // list.
            dialog.controller.checkedItem = params.checkedItem;
            
            if (params.itemListener != null) {
                // The handler gets both params and the controller, so it can reach the item
                // listener and the dialog.
                listView.setOnItemClickListener(
                        new ListItemClickHandler(params, dialog.controller)
                );
            }
            
            if (params.isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            
            dialog.controller.listView = listView;
        }
        
        if (params.customView != null) {
            dialog.controller.customView = params.customView;
            // A custom view clears spacingSpecified, so the controller does not apply custom
            // spacing around it.
            dialog.controller.spacingSpecified = false;
        }
        
        dialog.setCancelable(params.cancelable);
        
        if (params.cancelable) {
            // Outside-touch cancel is turned on only for cancelable dialogs. A dialog that is not
            // cancelable keeps the dialog's own default here.
            dialog.setCanceledOnTouchOutside(true);
        }
        
        dialog.setOnCancelListener(null);
        // The dismiss listener comes from params.dialogListener, and the cancel listener is
        // cleared.
        dialog.setOnDismissListener(params.dialogListener);
        
        DialogKeyListener keyListener = params.keyListener;
        if (keyListener != null) {
            // The key listener is applied only when one is set, so the dialog keeps its default
            // key handling otherwise.
            dialog.setOnKeyListener(keyListener);
        }
        
        return dialog;
    }
}
