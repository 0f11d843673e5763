/*
 * Shows an app update prompt inside a custom view and moves it through intro, downloading,
 * verifying, ready, failed and saved stages. The constructor fills in the version and release
 * notes and builds the dialog with placeholder buttons. Callers set state, savedPath and
 * errorCode, and refreshViews turns them into a title, body text and three buttons, each wired to
 * an UpdatePresenter action or another runnable. updateProgress forces the downloading state and
 * fills in the percent and byte counts. dismissAndSnooze runs once: it may write a one-day snooze
 * to the self-hosted updater's preferences, and it clears the activity's reference to this dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;
import com.bellelin.app.ui.PinPadView;

import java.util.Locale;

public final class ApkUpdateDialog {

   public final MainActivity activity;
   public final AlertDialog dialog;
   public final UpdatePresenter host;
   public final boolean required;
   public final boolean allowSave;
   public final TextView bodyView;
   public final TextView notesView;
   public final View progressBlock;
   public final LinearProgressIndicator progressBar;
   public final TextView percentView;
   public final TextView bytesView;
   /**
    * Starts at 1; refreshViews keeps the notes visible only in this state and shows the progress
    * block only for 2 and 3.
    */
   public int state = 1;
   public String savedPath;
   public String errorCode;
   /**
    * Set by the first dismissAndSnooze call, so later calls return at once.
    */
   public boolean dismissed;

   public ApkUpdateDialog(MainActivity activity, UpdateInfo info, boolean required, boolean allowSave, UpdatePresenter host) {
      this.activity = activity;
      this.host = host;
      this.required = required;
      this.allowSave = allowSave;
      View view = LayoutInflater.from(activity).inflate(R.layout.dialog_apk_update, null);
      TextView versionView = view.findViewById(R.id.apk_update_version);
      this.bodyView = view.findViewById(R.id.apk_update_body);
      this.notesView = view.findViewById(R.id.apk_update_notes);
      this.progressBlock = view.findViewById(R.id.apk_update_progress_block);
      this.progressBar = view.findViewById(R.id.apk_update_progress);
      this.percentView = view.findViewById(R.id.apk_update_percent);
      this.bytesView = view.findViewById(R.id.apk_update_bytes);
      String versionName = info.versionName;
      // The version row appears only when versionName is set, with its digits passed through
      // PinPadView.localizeDigits.
      if(versionName != null) {
         versionView.setText(activity.getString(R.string.apk_update_version, PinPadView.localizeDigits(versionName)));
         versionView.setVisibility(View.VISIBLE);
      }

      // Prefer the localized notes, fall back to the other ones
      String notes = info.releaseNotesEn;
      String localizedNotes = info.releaseNotesFa;
      // For example, localized notes "" and other notes "Fixes" give "Fixes"; if both are null or
      // empty, notes becomes null and the notes view keeps its layout visibility.
      if(localizedNotes != null && !localizedNotes.isEmpty()) {
         notes = localizedNotes;
      } else if(notes == null || notes.isEmpty()) {
         notes = null;
      }

      if(notes != null) {
         this.notesView.setText(notes);
         this.notesView.setVisibility(View.VISIBLE);
      }

      AlertDialogBuilder builder = new AlertDialogBuilder(activity);
      AlertParams params = (AlertParams) builder.params;
      // The title depends on required; refreshViews sets it again for each stage.
      builder.setTitle(required ? R.string.apk_update_title_required : R.string.apk_update_title);
      params.customView = view;
      // A required update can be neither cancelled nor closed by a tap outside, because the same
      // flag feeds setCanceledOnTouchOutside below.
      boolean cancelable = params.cancelable = !required;
      // The positive and neutral buttons get null listeners here; configureButton later gives each
      // Button its own click listener.
      builder.setPositiveButton(R.string.apk_update_action_download, null);
      // The neutral text goes straight into the params; refreshViews replaces or hides it for each
      // stage.
      params.neutralText = params.context.getText(R.string.apk_update_action_save);
      builder.setNeutralButtonListener(null);
      this.dialog = builder.create();
      this.dialog.setCanceledOnTouchOutside(cancelable);
      this.dialog.setOnCancelListener(new CancelListener(this));
      this.dialog.setOnShowListener(new ShowListener(this));
   }

   /**
    * While the dialog is hidden this only stores the state, and the views catch up on the next
    * refreshViews.
    */
   public final void setState(int state) {
      this.state = state;
      if(this.dialog.isShowing()) {
         this.refreshViews();
      }

   }

   /**
    * The dismissed guard means the dismissal, the snooze write and the clearing of the reference
    * happen at most once per dialog.
    */
   public final void dismissAndSnooze() {
      if(this.dismissed) {
         return;
      }
      this.dismissed = true;
      this.dialog.dismiss();
      MainActivity mainActivity = this.host.activity;
      UpdateFlow flow = mainActivity.updateManager;
      SelfHostedUpdater updater = flow.selfHostedUpdater;
      UpdateInfo pending = flow.availableUpdate;
      // Snooze the prompt for one day unless the update is mandatory
      if(pending != null && flow.activeUpdater == updater && !pending.isForceUpdate(flow.installedVersionCode())) {
         // The snooze applies only when the self-hosted updater is the
         // active one, and snooze_version ties it to this versionCode.
         updater.prefs.edit().putLong("snooze_until", System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS).putLong("snooze_version", pending.versionCode)
                 .apply();
      }

      // The activity's reference is cleared whether or not a snooze was written.
      mainActivity.updateDialog = null;
   }

   public final void refreshViews() {
      int state = this.state;
      boolean inProgress = state == 2 || state == 3;
      this.progressBlock.setVisibility(inProgress ? View.VISIBLE : View.GONE);
      // Once the state leaves 1 the notes are hidden, and nothing here shows them again.
      if(this.state != 1) {
         TextView notesView = this.notesView;
         if(notesView.getVisibility() == View.VISIBLE) {
            notesView.setVisibility(View.GONE);
         }
      }

      // The switch keys on the ordinal from EnumOrdinals, not on the raw state; a stage outside 0
      // to 5 changes only the progress and notes visibility set above.
      int stage = EnumOrdinals.ordinal(this.state);
      boolean required = this.required;
      TextView bodyView = this.bodyView;
      AlertDialog dialog = this.dialog;
      UpdatePresenter host = this.host;
      Context context = this.activity;
      switch(stage) {
      case 0:
         dialog.setTitle(required ? context.getString(R.string.apk_update_title_required) : context.getString(R.string.apk_update_title));
         bodyView.setText(required ? R.string.apk_update_intro_required : R.string.apk_update_intro);
         // Offers download plus a later button that is hidden for a required update; the neutral
         // button gets no text, so it is hidden.
         this.configureButtons(R.string.apk_update_action_download, new ActionListener(host, 0), 0, null, !required,
                 R.string.update_later, new ButtonAction(this, 2));
         return;
      case 1:
         dialog.setTitle(context.getString(R.string.apk_update_downloading_title));
         bodyView.setText(R.string.apk_update_intro);
         // During download only the negative cancel button shows, even for a required update.
         this.configureButtons(0, null, 0, null, true, R.string.apk_update_action_cancel, new ActionListener(host, 1));
         return;
      case 2:
         dialog.setTitle(context.getString(R.string.apk_update_downloading_title));
         bodyView.setText(R.string.apk_update_verifying);
         // The bar spins with no fixed value, and all three buttons are hidden.
         this.progressBar.setIndeterminate(true);
         this.configureButtons(0, null, 0, null, false, 0, null);
         return;
      case 3:
         dialog.setTitle(context.getString(R.string.apk_update_ready_title));
         bodyView.setText(R.string.apk_update_ready_body);
         this.configureButtons(R.string.apk_update_action_install, new ActionListener(host, 2), R.string.apk_update_action_save,
                 new ActionListener(host, 3), !required, R.string.update_later, new ButtonAction(this, 2));
         return;
      case 4:
         dialog.setTitle(context.getString(R.string.apk_update_failed_title));
         String errorCode = this.errorCode;
         String errorText;
         // A null code gives the generic text; a known code is first mapped to a kind, and several
         // kinds share one message.
         if(errorCode == null) {
            errorText = context.getString(R.string.apk_update_error_generic);
         } else {
            // "network" keeps the starting kind 8, and unlisted codes become -1 and fall through
            // to the generic text; for example, "unreadable" gives kind 2 and the checksum
            // message, and "package" gives 1 and the signature message.
            int errorKind = 8;
            switch(errorCode) {
            case "version_mismatch":
               errorKind = 0;
               break;
            case "package":
               errorKind = 1;
               break;
            case "unreadable":
               errorKind = 2;
               break;
            case "missing":
               errorKind = 3;
               break;
            case "signature":
               errorKind = 4;
               break;
            case "insufficient_storage":
               errorKind = 5;
               break;
            case "install_failed":
               errorKind = 6;
               break;
            case "checksum":
               errorKind = 7;
               break;
            case "network":
               break;
            default:
               errorKind = -1;
               break;
            }
            switch(errorKind) {
            case 0:
            case 2:
            case 7:
               errorText = context.getString(R.string.apk_update_error_checksum);
               break;
            case 1:
            case 4:
               errorText = context.getString(R.string.apk_update_error_signature);
               break;
            case 3:
            case 6:
               errorText = context.getString(R.string.apk_update_error_install);
               break;
            case 5:
               errorText = context.getString(R.string.apk_update_error_storage);
               break;
            case 8:
               errorText = context.getString(R.string.apk_update_error_network);
               break;
            default:
               errorText = context.getString(R.string.apk_update_error_generic);
               break;
            }
         }

         bodyView.setText(errorText);
         // A failure offers retry, which uses the same presenter action as download, plus save
         // and, when the update is not required, later.
         this.configureButtons(R.string.apk_update_action_retry, new ActionListener(host, 0), R.string.apk_update_action_save,
                 new ActionListener(host, 3), !required, R.string.update_later, new ButtonAction(this, 2));
         return;
      case 5:
         dialog.setTitle(context.getString(R.string.apk_update_saved_title));
         String savedPath = this.savedPath;
         // A null savedPath is shown as an empty string in the message.
         bodyView.setText(context.getString(R.string.apk_update_saved_body, savedPath == null ? "" : savedPath));
         // The close button shows even for a required update.
         this.configureButtons(R.string.apk_update_action_install, new ActionListener(host, 2), 0, null, true,
                 R.string.apk_update_action_close, new ButtonAction(this, 2));
         return;
      default:
      }
   }

   /**
    * which is a DialogInterface button constant; the Button comes from the dialog's controller,
    * and a missing button or any other which makes the call do nothing.
    */
   public final void configureButton(int which, int textRes, Runnable action) {
      AlertDialogController controller = this.dialog.controller;
      Button button;
      if(which != DialogInterface.BUTTON_NEUTRAL) {
         if(which != DialogInterface.BUTTON_NEGATIVE) {
            if(which != DialogInterface.BUTTON_POSITIVE) {
               button = null;
            } else {
               button = controller.positiveButton;
            }
         } else {
            button = controller.negativeButton;
         }
      } else {
         button = controller.neutralButton;
      }

      if(button == null) {
         return;
      }
      // The neutral button stays hidden whenever allowSave is false, whatever text is passed.
      if(which == DialogInterface.BUTTON_NEUTRAL && !this.allowSave) {
         button.setVisibility(View.GONE);
         button.setOnClickListener(null);
         return;
      }
      // A button is shown only when it gets both a nonzero text id and an action; otherwise it is
      // hidden and its click listener removed.
      if(textRes != 0 && action != null) {
         button.setVisibility(View.VISIBLE);
         button.setText(textRes);
         button.setOnClickListener(new RunnableClickListener(action, 0));
         return;
      }
      button.setVisibility(View.GONE);
      button.setOnClickListener(null);
   }

   public final void configureButtons(int positiveText, Runnable positiveAction, int neutralText, Runnable neutralAction,
                                      boolean showNegative, int negativeText, Runnable negativeAction) {
      this.configureButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveAction);
      this.configureButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralAction);
      // A false showNegative becomes text id 0, which hides the negative button in
      // configureButton.
      this.configureButton(DialogInterface.BUTTON_NEGATIVE, !showNegative ? 0 : negativeText, negativeAction);
   }

   public final String formatMegabytes(long bytes) {
      // 1048576 is 1024 * 1024; for example, 5242880 bytes gives 5.0.
      // Locale.US makes the separator '.', which is then swapped for U+066B, the Arabic decimal
      // separator, before the digits are localized.
      return this.activity.getString(R.string.unit_megabyte,
              PinPadView.localizeDigits(String.format(Locale.US, "%.1f", bytes / 1048576.0D).replace('.', '\u066b')));
   }

   /**
    * The state is set to 2 even when the dialog is not showing, so the dialog is in the
    * downloading state when it is next refreshed.
    */
   public final void updateProgress(long done, long total) {
      this.state = 2;
      if(!this.dialog.isShowing()) {
         return;
      }
      // refreshViews runs first, so the stage layout is applied before the progress values below
      // are written.
      this.refreshViews();
      TextView bytesView = this.bytesView;
      TextView percentView = this.percentView;
      LinearProgressIndicator progressBar = this.progressBar;
      if(total > 0L) {
         // The percent is clamped to 0..100; for example, 3145728 of 12582912 bytes gives
         // 314572800 / 12582912 = 25.
         int percent = (int) Math.max(0L, Math.min(100L, done * 100L / total));
         progressBar.setIndeterminate(false);
         progressBar.setProgressCompat(percent, true);
         MainActivity activity = this.activity;
         percentView.setText(activity.getString(R.string.apk_update_percent, PinPadView.localizeDigits(String.valueOf(percent))));
         bytesView.setText(activity.getString(R.string.apk_update_progress, this.formatMegabytes(done), this.formatMegabytes(total)));
         return;
      }
      // A total of zero or less counts as unknown: the bar spins, the percent is blanked and only
      // the downloaded amount is shown.
      progressBar.setIndeterminate(true);
      percentView.setText("");
      bytesView.setText(this.formatMegabytes(done));
   }
}
