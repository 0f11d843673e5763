package unnamed;

import android.content.Context;
import android.view.LayoutInflater;

/** Shows a menu as a list: its MenuAdapter reads the menu and inflates rows with the inflater. */
public final class MenuView {
    public final MenuBuilder menu;
    public final LayoutInflater inflater;

    public MenuView(Context context, MenuBuilder menu) {
        this.menu = menu;
        this.inflater = LayoutInflater.from(context);
    }
}
