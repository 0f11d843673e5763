/*
 * Opens the system date and time settings when a state screen's secondary button is clicked.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.bellelin.app.ui.ConnectionStateView;

/** Secondary action of a state screen; kind 1 (certificate date) opens the date and time settings. */
public final class DateSettingsClickListener implements View.OnClickListener {
    public final ConnectionStateView view;
    public final int kind;

    public DateSettingsClickListener(ConnectionStateView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
        // Lets startActivity work even when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("SPlusMain", "No date settings screen", e);
        }
    }
}
