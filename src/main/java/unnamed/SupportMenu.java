package unnamed;

import android.view.Menu;

/** A menu built by the app's own menu code (MenuBuilder). */
public interface SupportMenu extends Menu {
}
