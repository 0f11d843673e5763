package unnamed;

import android.view.View;

import com.bellelin.app.ui.ConnectionStateView;
import com.bellelin.app.ui.MainActivity;

/** The gateway-failed screen's buttons: kind 2 retries the gateway page, kind 3 cancels to the start page. */
public final class ConnectionStateClickListener implements View.OnClickListener {
    public final ConnectionStateView view;
    public final int kind;

    public ConnectionStateClickListener(ConnectionStateView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        GatewayListener listener = view.gatewayListener;
        if (listener == null) return;
        MainActivity activity = ((ActivityRef) listener).activity;
        switch (kind) {
            case 2: {
                String url = activity.recoveryController.gatewayUrl;
                if (url == null) {
                    activity.resetToHome();
                    return;
                }
                // loadStartUrl resets the recovery state, so the page gets a fresh budget.
                view.showLoading();
                activity.currentUrl = url;
                activity.loadStartUrl();
                break;
            }
            default:
                activity.resetToHome();
                break;
        }
    }
}
