/*
 * Provides a full-screen overlay that shows a loading or error card over the activity and runs its
 * own show and hide animations. showLoading, showStatus and startRetryCountdown each call
 * resetState first, then record state and stateCode, update the content through runWithFadeIn, and
 * finally call show. hide fades the whole view out and leaves the end of the fade to an
 * InstallTask. While the overlay is visible, the activity's system bars take the app background
 * colour. When it stops being visible, the web or base scheme is restored. release drops every
 * listener and all pending handler work.
 */
package com.bellelin.app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellelin.app.R;

import unnamed.BarColors;
import unnamed.ButtonClickListener;
import unnamed.ConnectionStateUpdate;
import unnamed.GatewayListener;
import unnamed.ActivityHolder;
import unnamed.StateCallback;
import unnamed.VisibilityListener;
import unnamed.SystemBarsController;
import unnamed.NavError;
import unnamed.InstallTask;

public class ConnectionStateView extends FrameLayout {
    /**
     * DEFAULT_STATE is what hide resets to. showLoading sets STATE_LOADING and showStatus sets
     * STATE_ERROR, while the gateway values are only read here, by isShowingGatewayState.
     */
    public static final int DEFAULT_STATE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    public static final int STATE_GATEWAY_RECOVERING = 3;
    public static final int STATE_GATEWAY_FAILED = 4;

    public final View medallion;
    public final ImageView artView;
    public final ProgressBar spinner;
    public final TextView titleView;
    public final TextView messageView;
    public final TextView reasonView;
    public final TextView primaryActionView;
    public final TextView secondaryActionView;
    public final TextView hintView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single reused instance, so handler.removeCallbacks can cancel a pending tick by identity.
     */
    public final ConnectionStateUpdate countdownTick = new ConnectionStateUpdate(this, 0);
    public final ButtonClickListener primaryActionClickListener = new ButtonClickListener(this, 0);

    public GatewayListener gatewayListener;
    public VisibilityListener visibilityListener;
    public StateCallback listener;

    public int state;
    /**
     * Holds the NavError code of the error on screen, and 0 otherwise. showStatus compares it with
     * the incoming code.
     */
    public int stateCode;
    public int countdownSeconds;

    public ConnectionStateView(Context context) {
        this(context, null);
    }

    public ConnectionStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_connection_state, this, true);

        this.medallion = findViewById(R.id.state_medallion);
        this.artView = findViewById(R.id.state_art);
        this.spinner = findViewById(R.id.state_spinner);
        this.titleView = findViewById(R.id.state_title);
        this.messageView = findViewById(R.id.state_message);
        this.reasonView = findViewById(R.id.state_reason);
        this.primaryActionView = findViewById(R.id.state_primary_action);
        this.secondaryActionView = findViewById(R.id.state_secondary_action);
        this.hintView = findViewById(R.id.state_hint);

        // A background given in the XML attributes is kept; only a view without one gets the app
        // background colour.
        if (getBackground() == null) {
            setBackgroundColor(context.getColor(R.color.app_background));
        }

        // A clickable, focusable overlay consumes taps itself, so they do not reach the views
        // behind it.
        setClickable(true);
        setFocusable(true);
        setLayoutDirection(LAYOUT_DIRECTION_RTL);

        primaryActionView.setOnClickListener(primaryActionClickListener);

        setVisibility(GONE);
    }

    /**
     * The action always runs, even while the overlay is hidden. The card fade from 0.4 to 1 over
     * 180 ms happens only when the overlay is already visible and has a first child. On a first
     * appearance, show's entrance animation takes its place.
     */
    public final void runWithFadeIn(Runnable action) {
        action.run();

        if (getVisibility() != VISIBLE) return;

        View card = getChildAt(0);
        if (card == null) return;

        card.animate().cancel();
        card.setAlpha(0.4f);
        card.animate().alpha(1f).setDuration(180).start();
    }

    /**
     * Called before every state change and on detach, so a pending countdownTick never fires
     * after the overlay has moved on.
     */
    public final void resetState() {
        countdownSeconds = 0;
        handler.removeCallbacks(countdownTick);

        if (hintView != null) hintView.setVisibility(GONE);
    }

    public final void hide() {
        resetState();

        // resetState has already run, so a countdown is cancelled even when the overlay is already
        // gone. In that case state and stateCode are left unchanged.
        if (getVisibility() == GONE) return;

        state = DEFAULT_STATE;
        stateCode = 0;

        // Touches stop being consumed as soon as the fade-out starts, not when it ends.
        setClickable(false);
        setFocusable(false);

        animate().cancel();
        View card = getChildAt(0);

        if (card != null) card.animate().cancel();

        animate()
            .alpha(0f)
            .setDuration(180)
            .withEndAction(new InstallTask(this, card, 3))
            .start();
    }

    /**
     * Only the gateway recovering and failed states count; STATE_ERROR from showStatus does not.
     */
    public final boolean isShowingGatewayState() {
        return getVisibility() == VISIBLE &&
            (state == STATE_GATEWAY_RECOVERING || state == STATE_GATEWAY_FAILED);
    }

    /**
     * Cancelling first stops a running hide fade. That fade's end action then does not run,
     * because ViewPropertyAnimator end actions run only when an animation ends normally.
     */
    public final void show(boolean animate) {
        animate().cancel();
        setAlpha(1f);

        setClickable(true);
        setFocusable(true);

        boolean wasHidden = getVisibility() != VISIBLE;
        setVisibility(VISIBLE);

        // Example: at density 2.0 the card starts 36 px lower and slides up over 280 ms while the
        // view fades in. The medallion scales from 0.86 to 1 with overshoot, starting 40 ms later.
        if (wasHidden && animate) {
            float slide = 18.0f * getResources().getDisplayMetrics().density;
            setAlpha(0f);

            View card = getChildAt(0);
            if (card != null) {
                card.setAlpha(1f);
                card.setTranslationY(slide);
                card.animate()
                    .translationY(0f)
                    .setDuration(280)
                    .setInterpolator(new DecelerateInterpolator(1.6f))
                    .start();
            }

            animate()
                .alpha(1f)
                .setDuration(280)
                .setInterpolator(new DecelerateInterpolator())
                .start();

            if (medallion != null) {
                medallion.setScaleX(0.86f);
                medallion.setScaleY(0.86f);
                medallion.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setStartDelay(40)
                    .setDuration(360)
                    .setInterpolator(new OvershootInterpolator(1.4f))
                    .start();
            }
        }
    }

    public final void showLoading() {
        resetState();
        // Read before show changes visibility, so the entrance animation plays only when coming
        // from hidden. Replacing an error with loading is just a card fade.
        boolean wasHidden = getVisibility() != VISIBLE;
        state = STATE_LOADING;
        stateCode = 0;
        runWithFadeIn(new ConnectionStateUpdate(this, 1));
        show(wasHidden);
    }

    public final void showStatus(NavError error) {
        resetState();
        // show replays its entrance only if the overlay was hidden. When the overlay is already
        // visible, the content change gets runWithFadeIn's card fade instead.
        boolean animate = getVisibility() != VISIBLE || stateCode != error.code;
        state = STATE_ERROR;
        stateCode = error.code;
        runWithFadeIn(new InstallTask(this, error, 4));
        show(animate);
    }

    /**
     * Auto-retry before the first page: the connecting screen with a countdown hint; the tick
     * (countdownTick) counts countdownSeconds down each second and reloads at zero.
     */
    public final void startRetryCountdown() {
        // showLoading runs resetState, which zeroes countdownSeconds and hides the hint, so the
        // countdown has to be set up after it.
        showLoading();
        countdownSeconds = 3;
        hintView.setText(getContext().getString(R.string.state_auto_retry,
                PinPadView.localizeDigits(String.valueOf(countdownSeconds))));
        hintView.setVisibility(VISIBLE);
        handler.postDelayed(countdownTick, 1000L);
    }

    /** A new navigation starts: a failure screen on show gives way to the loading screen. */
    public final void beginNavigation() {
        // A hidden overlay stays hidden, and a loading screen that is already showing is not
        // rebuilt.
        if (getVisibility() == VISIBLE && state != STATE_LOADING) {
            showLoading();
        }
    }

    /** Clean restart (back to the start page): whatever showed becomes the loading screen. */
    public final void reset() {
        showLoading();
    }

    /** The activity is going away: nothing pending may run and no owner is kept. */
    public final void release() {
        resetState();
        // Clears every pending runnable and message on this handler, not only countdownTick.
        handler.removeCallbacksAndMessages(null);
        animate().cancel();
        gatewayListener = null;
        visibilityListener = null;
        listener = null;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Detaching cancels the countdown but, unlike release, keeps the listeners.
        resetState();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only reacts to this view's own visibility, not to changes in its ancestors.
        if (changedView == this) {
            VisibilityListener listener = this.visibilityListener;
            if (listener == null) return;
            // The listener is expected to be an ActivityHolder; any other type makes this cast
            // throw ClassCastException.
            MainActivity activity = ((ActivityHolder) listener).activity;
            SystemBarsController systemBars = activity.systemBarsController;
            if (systemBars == null) return;
            if (visibility == VISIBLE) {
                // Match the system bars to the overlay background while it is shown.
                int color = activity.getColor(R.color.app_background);
                // Both bars take the background colour, with light flags from BarColors.isLight.
                // The equality check skips reapplying a scheme that is already in place.
                BarColors scheme = new BarColors(color, color, BarColors.isLight(color), BarColors.isLight(color));
                if (!scheme.equals(systemBars.overrideScheme)) {
                    systemBars.overrideScheme = scheme;
                    systemBars.apply(scheme);
                }
            } else if (systemBars.overrideScheme != null) {
                systemBars.overrideScheme = null;
                BarColors baseScheme = systemBars.webTheme != null ? systemBars.webTheme : systemBars.baseTheme;
                if (baseScheme != null) systemBars.apply(baseScheme);
            }
        }
    }

    public void setGatewayListener(GatewayListener listener) {
        this.gatewayListener = listener;
    }

    public void setListener(StateCallback callback) {
        this.listener = callback;
    }

    /**
     * Applies the same bar-colour logic at once, so the bars match the overlay's current
     * visibility as soon as a listener is set.
     */
    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
        if (listener == null) return;

        MainActivity activity = ((ActivityHolder) listener).activity;
        SystemBarsController systemBars = activity.systemBarsController;
        if (systemBars == null) return;
        if (getVisibility() == VISIBLE) {
            int color = activity.getColor(R.color.app_background);
            BarColors scheme = new BarColors(color, color, BarColors.isLight(color), BarColors.isLight(color));
            if (!scheme.equals(systemBars.overrideScheme)) {
                systemBars.overrideScheme = scheme;
                systemBars.apply(scheme);
            }
        } else if (systemBars.overrideScheme != null) {
            systemBars.overrideScheme = null;
            BarColors baseScheme = systemBars.webTheme != null ? systemBars.webTheme : systemBars.baseTheme;
            if (baseScheme != null) systemBars.apply(baseScheme);
        }
    }
}
