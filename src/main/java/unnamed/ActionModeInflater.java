package unnamed;

import android.content.Context;
import android.view.MenuInflater;

/** Inflates menu resources into an action mode's menu. */
public final class ActionModeInflater extends MenuInflater {
    public ActionModeInflater(Context context) {
        super(context);
    }
}
