package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/** The cascade of menus shown (QueueEntry, outermost first) and the handler their hover posts go to. */
public final class HandlerHolder {
    public final Handler handler;
    public final ArrayList queue = new ArrayList();

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
