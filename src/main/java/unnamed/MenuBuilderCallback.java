package unnamed;

import android.view.MenuItem;

/** A MenuBuilder's callback: item selections and mode changes. */
public interface MenuBuilderCallback {
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);

    void onMenuModeChange(MenuBuilder menu);
}
