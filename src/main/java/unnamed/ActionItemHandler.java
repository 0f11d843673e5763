package unnamed;

import android.view.MenuItem;

/** Handles a click on an action item of an action mode. */
public interface ActionItemHandler {
    boolean onActionItemClicked(ActionModeBase mode, MenuItem item);
}
