package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/** The cascade of menus shown (CascadingMenuInfo, outermost first) and the handler their hover posts go to. */
public final class CascadingMenuState {
    public final Handler handler;
    public final ArrayList showingMenus = new ArrayList();

    public CascadingMenuState(Handler handler) {
        this.handler = handler;
    }
}
