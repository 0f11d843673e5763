package unnamed;

import com.bellelin.app.ui.MainActivity;

/** MainActivity as the owner of the gateway recovery screen and of the update flow's callbacks. */
public final class ActivityRef implements GatewayListener {
    public final MainActivity activity;

    public ActivityRef(MainActivity activity) {
        this.activity = activity;
    }
}
