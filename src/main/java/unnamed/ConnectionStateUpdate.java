/*
 * Runs one UI step of a ConnectionStateView, chosen by an integer action code, so one class serves
 * both as handler callbacks and as content for runWithFadeIn. The default path and action 5 switch
 * the view's state to failed or recovering and then queue action 2 or 3 to fill in the widgets.
 * Action 4 starts the retry countdown, and action 0 is one countdown tick. All steps share the
 * view's state, countdownSeconds and handler fields.
 */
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
    /**
     * Codes 0 to 5 have their own cases, and any other value takes the default gateway-failed
     * path.
     */
    public final int action;

    public final ConnectionStateView view;

    public ConnectionStateUpdate(final ConnectionStateView view, final int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            // Entry to the failed state: clears the view, records the new state and drops any
            // countdown before queuing action 2 for the widgets.
            default: {
                this.view.resetState();
                final boolean hidden = this.view.getVisibility() != View.VISIBLE;
                // Both flags are read before state is overwritten, or stateChanged would always be
                // false.
                final boolean stateChanged = this.view.state != ConnectionStateView.STATE_GATEWAY_FAILED;
                this.view.state = ConnectionStateView.STATE_GATEWAY_FAILED;
                this.view.countdownSeconds = 0;
                this.view.runWithFadeIn(new ConnectionStateUpdate(this.view, 2));
                // True when the view was not visible or was visible in another state, such as
                // recovering.
                this.view.show(hidden || stateChanged);
                return;
            }
            case 1: {
                this.view.artView.setVisibility(View.GONE);
                this.view.spinner.setVisibility(View.VISIBLE);
                this.view.titleView.setText(R.string.state_connecting_title);
                this.view.messageView.setText(R.string.state_connecting_message);
                this.view.reasonView.setVisibility(View.GONE);
                this.view.primaryActionView.setVisibility(View.GONE);
                // The hidden primary button keeps the view's own listener, while the secondary
                // button loses its listener.
                this.view.primaryActionView.setOnClickListener(this.view.primaryActionClickListener);
                this.view.secondaryActionView.setVisibility(View.GONE);
                this.view.secondaryActionView.setOnClickListener(null);
                this.view.hintView.setVisibility(View.GONE);
                return;
            }
            case 3: {
                this.view.artView.setVisibility(View.GONE);
                this.view.spinner.setVisibility(View.VISIBLE);
                this.view.titleView.setText(R.string.gateway_recovering_title);
                this.view.messageView.setText(R.string.gateway_recovering_message);
                this.view.reasonView.setVisibility(View.GONE);
                this.view.primaryActionView.setVisibility(View.GONE);
                this.view.primaryActionView.setOnClickListener(null);
                this.view.secondaryActionView.setVisibility(View.GONE);
                this.view.secondaryActionView.setOnClickListener(null);
                this.view.hintView.setVisibility(View.VISIBLE);
                this.view.hintView.setText(R.string.gateway_recovering_hint);
                return;
            }
            // One countdown tick, posted through view.countdownTick, which lowers the count by one
            // second per run.
            case 0: {
                --this.view.countdownSeconds;
                // Starting from 3, the ticks show 2 and then 1, and the third tick reaches 0 and
                // reloads; a count already at 0 reloads at once.
                if (this.view.countdownSeconds <= 0) {
                    this.view.hintView.setVisibility(View.GONE);
                    final StateCallback callback = this.view.listener;
                    if (callback != null) {
                        // The listener is cast to ActivityHolder, so any other StateCallback
                        // implementation throws ClassCastException here.
                        final MainActivity activity = ((ActivityHolder) callback).activity;
                        // Falls back to a fixed start address when no URL is current, then clears
                        // the retry state before loading.
                        if (activity.currentUrl == null) {
                            activity.currentUrl = "https://portal.example/";
                        }
                        activity.transientRetries = 0;
                        activity.recoveryController.reset();
                        activity.loadStartUrl();
                    }
                }
                else {
                    // The remaining seconds pass through PinPadView.localizeDigits before going
                    // into the auto-retry text.
                    this.view.hintView.setText(this.view.getContext().getString(R.string.state_auto_retry, new Object[] { PinPadView.localizeDigits(String.valueOf(this.view.countdownSeconds)) }));
                    // Reposting the tick a second later keeps the countdown running until it
                    // reaches zero.
                    this.view.handler.postDelayed(this.view.countdownTick, 1000L);
                }
                return;
            }
            case 2: {
                this.view.spinner.setVisibility(View.GONE);
                this.view.artView.setVisibility(View.VISIBLE);
                this.view.artView.setImageResource(R.drawable.art_no_internet);
                this.view.titleView.setText(R.string.gateway_failed_title);
                this.view.messageView.setText(R.string.gateway_failed_message);
                this.view.reasonView.setVisibility(View.GONE);
                this.view.primaryActionView.setVisibility(View.VISIBLE);
                this.view.primaryActionView.setText(R.string.gateway_retry_action);
                // Retry and cancel get listeners with codes 2 and 3 on the same view.
                this.view.primaryActionView.setOnClickListener(new ConnectionStateClickListener(this.view, 2));
                this.view.secondaryActionView.setVisibility(View.VISIBLE);
                this.view.secondaryActionView.setText(R.string.gateway_cancel_action);
                this.view.secondaryActionView.setOnClickListener(new ConnectionStateClickListener(this.view, 3));
                this.view.hintView.setVisibility(View.GONE);
                return;
            }
            case 5: {
                this.view.resetState();
                final boolean hidden = this.view.getVisibility() != View.VISIBLE;
                final boolean stateChanged = this.view.state != ConnectionStateView.STATE_GATEWAY_RECOVERING;
                this.view.state = ConnectionStateView.STATE_GATEWAY_RECOVERING;
                this.view.countdownSeconds = 0;
                // Unlike the default path, action 3 is queued only on a real state change.
                if (stateChanged) {
                    this.view.runWithFadeIn(new ConnectionStateUpdate(this.view, 3));
                }
                // Here only the hidden flag decides the argument.
                this.view.show(hidden);
                return;
            }
            case 4: {
                this.view.startRetryCountdown();
                return;
            }
        }
    }
}
