package unnamed;

import android.view.MenuItem;

/** A registered handler of menu item clicks; its matcher says whether it consumes an item. */
public final class MenuFilter {
    public final Matcher matcher;

    public MenuFilter(Matcher matcher) {
        this.matcher = matcher;
    }

    public interface Matcher {
        boolean matches(MenuItem item);
    }
}
