/*
 * Keeps everything an alert dialog needs before and after its views exist: texts, button click
 * messages, found views, list adapter and the layout resource ids read from the theme. The
 * constructor pulls those ids from the alertDialogStyle attributes and sets up a DialogHandler
 * that holds the dialog only weakly. setButton stores one button's text and click message by its
 * which-constant, and the two static helpers inspect or pick views during layout.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.core.widget.NestedScrollView;

import com.bellelin.app.R;

import java.lang.ref.WeakReference;

public final class AlertDialogController {
   public CharSequence title;
   public CharSequence message;
   public AlertController.RecycleListView listView;
   public View customView;
   public Button positiveButton;
   public CharSequence positiveText;
   public Message positiveMessage;
   public Button negativeButton;
   public CharSequence negativeText;
   public Message negativeMessage;
   public Button neutralButton;
   public CharSequence neutralText;
   public Message neutralMessage;
   public NestedScrollView scrollView;
   public Drawable icon;
   public ImageView iconView;
   public TextView titleView;
   public TextView messageView;
   public View customTitleView;
   public ListAdapter adapter;
   public boolean spacingSpecified = false;
   /**
    * Starts at -1, an index that no list position has.
    */
   public int checkedItem = -1;
   public final ClickForwarder clickForwarder = new ClickForwarder(this, 1);
   public final Context context;
   public final AlertDialog dialog;
   public final Window window;
   public final DialogHandler handler;
   public final int layoutRes;
   public final int listLayoutRes;
   public final int singleChoiceItemLayoutRes;
   public final int listItemLayoutRes;
   public final boolean showTitle;

   public AlertDialogController(Context context, AlertDialog dialog, Window window) {
      this.context = context;
      this.dialog = dialog;
      this.window = window;
      // The handler reaches the dialog through a WeakReference, so pending messages do not stop
      // the dialog from being collected.
      DialogHandler handler = new DialogHandler();
      handler.dialogRef = new WeakReference<>(dialog);
      this.handler = handler;
      // With a null AttributeSet and no default style resource, every value comes from the theme's
      // alertDialogStyle, and a missing id reads as 0.
      TypedArray array = context.obtainStyledAttributes(null, StyleableAttrs.alertDialog, R.attr.alertDialogStyle, 0);
      this.layoutRes = array.getResourceId(R.styleable.AlertDialog_android_layout, 0);
      array.getResourceId(R.styleable.AlertDialog_buttonPanelSideLayout, 0);
      this.listLayoutRes = array.getResourceId(R.styleable.AlertDialog_listLayout, 0);
      array.getResourceId(R.styleable.AlertDialog_multiChoiceItemLayout, 0);
      this.singleChoiceItemLayoutRes = array.getResourceId(R.styleable.AlertDialog_singleChoiceItemLayout, 0);
      this.listItemLayoutRes = array.getResourceId(R.styleable.AlertDialog_listItemLayout, 0);
      // Defaults to true when the style does not set showTitle.
      this.showTitle = array.getBoolean(R.styleable.AlertDialog_showTitle, true);
      array.getDimensionPixelSize(R.styleable.AlertDialog_buttonIconDimen, 0);
      // All reads must come before recycle, and the array must not be touched afterwards.
      array.recycle();
      // FEATURE_NO_TITLE has to be requested before any content is set.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
   }

   /** Whether the view or any of its descendants is a text editor. */
   public static boolean containsTextEditor(View view) {
      // Checks the view itself first, then recurses depth-first into the children from the last
      // index down, stopping at the first match; a view that is not a group and not an editor
      // gives false.
      if(view.onCheckIsTextEditor()) {
         return true;
      }
      if(!(view instanceof ViewGroup)) {
         return false;
      }
      ViewGroup group = (ViewGroup) view;
      int childCount = group.getChildCount();
      while(childCount > 0) {
         childCount--;
         if(containsTextEditor(group.getChildAt(childCount))) {
            return true;
         }
      }
      return false;
   }

   /** Picks the custom panel if present (dropping the default one), else the default panel; stubs are inflated. */
   public static ViewGroup resolvePanel(View customPanel, View defaultPanel) {
      // With no custom panel the default is used, and a ViewStub default is inflated so that a
      // real ViewGroup comes back.
      if(customPanel == null) {
         return (ViewGroup) (defaultPanel instanceof ViewStub ? ((ViewStub) defaultPanel).inflate() : defaultPanel);
      }
      // When a custom panel exists, the default is detached from its parent so that only one panel
      // stays in the layout.
      if(defaultPanel != null) {
         ViewParent parent = defaultPanel.getParent();
         if(parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(defaultPanel);
         }
      }
      return (ViewGroup) (customPanel instanceof ViewStub ? ((ViewStub) customPanel).inflate() : customPanel);
   }

   /**
    * which is one of DialogInterface's BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
    */
   public final void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
      Message message;
      if(listener != null) {
         // The message carries which as its what and the listener as its obj; a null listener
         // leaves that button with a null message.
         message = this.handler.obtainMessage(which, listener);
      } else {
         message = null;
      }

      if(which != DialogInterface.BUTTON_NEUTRAL) {
         if(which != DialogInterface.BUTTON_NEGATIVE) {
            if(which == DialogInterface.BUTTON_POSITIVE) {
               this.positiveText = text;
               this.positiveMessage = message;
               return;
            }
            // Any other which is reported through Errors.illegalArgument, and no field changes.
            Errors.illegalArgument("Button does not exist");
            return;
         }
         this.negativeText = text;
         this.negativeMessage = message;
         return;
      }
      this.neutralText = text;
      this.neutralMessage = message;
   }
}
