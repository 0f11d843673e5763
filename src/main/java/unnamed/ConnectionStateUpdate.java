package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelin.app.R;
import com.bellelin.app.ui.ConnectionStateView;
import com.bellelin.app.ui.MainActivity;
import com.bellelin.app.ui.PinPadView;

// Applies one of the connection state view's UI transitions, selected by action.
public final class ConnectionStateUpdate implements Runnable {
    public final int action;

    public final ConnectionStateView view;

    public ConnectionStateUpdate(final ConnectionStateView view, final int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        // Actions 1, 2 and 3 lay out a screen, 0 is one countdown tick, 4 starts the countdown,
        // and 5 and the default switch the view's state.
        switch (this.action) {
            // Switches to state 4 and clears retry attempts. Animates in when the view was hidden
            // or the state changed.
            default: {
                this.view.clearPending();
                final boolean hidden = this.view.getVisibility() != 0;
                final boolean stateChanged = this.view.currentState != 4;
                this.view.currentState = 4;
                this.view.retryAttempts = 0;
                // Queues the failed layout (action 2) until the view is ready instead of applying
                // it now.
                this.view.runWhenReady(new ConnectionStateUpdate(this.view, 2));
                this.view.setVisibleAnimated(hidden || stateChanged);
                return;
            }
            case 1: {
                this.view.iconView.setVisibility(8);
                this.view.progressView.setVisibility(0);
                this.view.titleView.setText(R.string.state_connecting_title);
                this.view.messageView.setText(R.string.state_connecting_message);
                this.view.extraView.setVisibility(8);
                this.view.primaryButton.setVisibility(8);
                this.view.primaryButton.setOnClickListener(this.view.retryListener);
                this.view.secondaryButton.setVisibility(8);
                this.view.secondaryButton.setOnClickListener(null);
                this.view.hintView.setVisibility(8);
                return;
            }
            case 3: {
                this.view.iconView.setVisibility(8);
                this.view.progressView.setVisibility(0);
                this.view.titleView.setText(R.string.gateway_recovering_title);
                this.view.messageView.setText(R.string.gateway_recovering_message);
                this.view.extraView.setVisibility(8);
                this.view.primaryButton.setVisibility(8);
                this.view.primaryButton.setOnClickListener(null);
                this.view.secondaryButton.setVisibility(8);
                this.view.secondaryButton.setOnClickListener(null);
                this.view.hintView.setVisibility(0);
                this.view.hintView.setText(R.string.gateway_recovering_hint);
                return;
            }
            case 0: {
                final ConnectionStateView view = this.view;
                --view.retryCountdown;
                if (this.view.retryCountdown <= 0) {
                    this.view.hintView.setVisibility(8);
                    final StateCallback callback = this.view.callback;
                    if (callback != null) {
                        // Assumes the callback is an ActivityHolder. Any other StateCallback fails
                        // the cast.
                        final MainActivity activity = ((ActivityHolder) callback).activity;
                        if (activity.currentUrl == null) {
                            activity.currentUrl = "https://portal.example/";
                        }
                        // Resets the attempt count so the reload starts fresh.
                        activity.loadAttempts = 0;
                        activity.loadController.reset();
                        activity.startLoading();
                    }
                }
                else {
                    // Counting from 3, the ticks show 2, then 1, and the third tick reloads.
                    // Digits are localized before display.
                    this.view.hintView.setText(this.view.getContext().getString(R.string.state_auto_retry, new Object[] { PinPadView.localizeDigits(String.valueOf(this.view.retryCountdown)) }));
                    // Reposts the retry runnable so ticks land one second apart while the count
                    // stays above zero.
                    this.view.handler.postDelayed(this.view.retryRunnable, 1000L);
                }
                return;
            }
            case 2: {
                this.view.progressView.setVisibility(8);
                this.view.iconView.setVisibility(0);
                this.view.iconView.setImageResource(R.drawable.art_no_internet);
                this.view.titleView.setText(R.string.gateway_failed_title);
                this.view.messageView.setText(R.string.gateway_failed_message);
                this.view.extraView.setVisibility(8);
                this.view.primaryButton.setVisibility(0);
                this.view.primaryButton.setText(R.string.gateway_retry_action);
                // Retry and cancel use click actions 2 and 3.
                this.view.primaryButton.setOnClickListener(new ConnectionStateClickListener(this.view, 2));
                this.view.secondaryButton.setVisibility(0);
                this.view.secondaryButton.setText(R.string.gateway_cancel_action);
                this.view.secondaryButton.setOnClickListener(new ConnectionStateClickListener(this.view, 3));
                this.view.hintView.setVisibility(8);
                return;
            }
            // Unlike the default branch, this queues the layout only on a real state change and
            // animates only when the view was hidden.
            case 5: {
                this.view.clearPending();
                final boolean hidden = this.view.getVisibility() != 0;
                final boolean stateChanged = this.view.currentState != 3;
                this.view.currentState = 3;
                this.view.retryAttempts = 0;
                if (stateChanged) {
                    this.view.runWhenReady(new ConnectionStateUpdate(this.view, 3));
                }
                this.view.setVisibleAnimated(hidden);
                return;
            }
            case 4: {
                this.view.startRetryCountdown();
                return;
            }
        }
    }
}
