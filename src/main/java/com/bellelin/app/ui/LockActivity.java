/*
 * Runs the lock screen as a small state machine whose current screen is held in mode, and all
 * screen methods share pinBuffer, firstPin and pinLength. onCreate picks the first screen from the
 * optional lock-task extra, the biometric status, whether a PIN hash is stored and the biometric
 * preference flags. submitPin handles both PIN setup (enter, then confirm, then store a salted
 * PBKDF2 hash) and PIN unlock (verify, count failures, start lockouts). The lockout screen
 * refreshes itself once a second on the main-thread handler; onStop cancels that tick and onStart
 * restarts it. finishUnlock ends the activity with RESULT_OK.
 */
package com.bellelin.app.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.biometric.BiometricManager;

import com.bellelin.app.R;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import unnamed.AlertDialogBuilder;
import unnamed.AlertParams;
import unnamed.BackCallback;
import unnamed.HostActivity;
import unnamed.BiometricAuthHelper;
import unnamed.ButtonClickListener;
import unnamed.DialogClickAction;
import unnamed.LockCountdownTask;
import unnamed.PinCrypto;
import unnamed.PinPadListener;
import unnamed.PrefsStore;
import unnamed.TaggedHolder;
import unnamed.AppLock;

/** App unlock screen: biometric prompt, PIN unlock and setup, and lockout countdown. */
public class LockActivity extends HostActivity {

    /**
     * Screen states kept in mode; submitPin's switch only acts on the setup, confirm and unlock
     * states.
     */
    private static final int MODE_BIOMETRIC = 1;
    private static final int MODE_UNLOCK_PIN = 2;
    private static final int MODE_SETUP_FIRST = 3;
    private static final int MODE_SETUP_CONFIRM = 4;
    private static final int MODE_LOCKOUT = 5;

    // Status codes returned by BiometricAuthHelper.getBiometricStatus
    private static final int BIOMETRIC_READY = 1;
    /**
     * Compared against the result of BiometricAuthHelper.getBiometricStatus; any other status
     * leaves biometrics unusable and skips the changed-biometrics branch.
     */
    private static final int BIOMETRIC_NONE_ENROLLED = 2;
    private static final int BIOMETRIC_CHANGED = 6;

    // Outcomes of a PIN unlock attempt
    private static final int UNLOCK_SUCCESS = 1;
    /**
     * Computed in the unlock branch of submitPin, then dispatched by the inner switch there.
     */
    private static final int UNLOCK_WRONG = 2;
    private static final int UNLOCK_LOCKED_NOW = 3;
    private static final int UNLOCK_LOCKED = 4;
    private static final int UNLOCK_NEEDS_SETUP = 5;
    private static final int UNLOCK_ERROR = 6;

    /**
     * Any entry shorter than this is rejected before the mode is looked at. Setup demands exactly
     * VALID_PIN_LENGTH, storage accepts MIN to MAX, and unlock only checks the minimum.
     */
    private static final int MIN_PIN_LENGTH = 4;
    private static final int VALID_PIN_LENGTH = 4;
    private static final int MAX_PIN_LENGTH = 8;
    /**
     * Only used to show how many attempts remain; the lockout itself is driven by the failure
     * count in submitPin.
     */
    private static final int MAX_PIN_ATTEMPTS = 5;
    /**
     * Used for new hashes and stored beside them, so verification reads the stored count and falls
     * back to this value only when none is saved.
     */
    private static final int PBKDF2_ITERATIONS = 210000;
    private static final int SALT_LENGTH = 16;

    /**
     * Its value is cast to PrefsStore, which holds the pin_salt, pin_hash, pin_iterations,
     * pin_length and pin_failures keys.
     */
    public TaggedHolder pinManager;
    /**
     * Holds the biometric_enabled, biometric_chosen and biometric_declined flags and the unlocked
     * state set by finishUnlock.
     */
    public AppLock session;

    /**
     * Starts as MODE_BIOMETRIC so that onStart can launch the prompt even before any show method
     * has run.
     */
    public int mode = MODE_BIOMETRIC;
    /**
     * submitPin reads the entered PIN from here; every screen change clears it so digits never
     * carry over between screens.
     */
    public final StringBuilder pinBuffer = new StringBuilder();
    /**
     * First setup entry, kept only until the confirm entry is compared, then set back to null.
     */
    public String firstPin;
    /**
     * Zero means the length is unknown: eight dots are shown and a confirm key is needed.
     */
    public int pinLength;
    /**
     * Keeps onStart from opening the biometric prompt again each time the activity restarts.
     */
    public boolean promptShown;

    public ImageView brandView;
    public TextView titleView;
    public TextView messageView;
    public TextView errorView;
    public PinDotsView pinDots;
    public PinPadView pinPad;
    public TextView primaryAction;
    public TextView secondaryAction;
    public TextView resetAction;

    /**
     * Posts the once-a-second lockout tick on the UI thread, where the views may be changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When non-null, the screen serves a caller's one-off request ("setup_pin" or "verify_pin")
     * instead of unlocking the app session.
     */
    public String lockTask;

    /**
     * Wires the views and listeners, then picks the first screen. Only the shown screen is set
     * here; the biometric prompt itself opens in onStart.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        session = AppLock.getInstance(this);
        pinManager = new TaggedHolder(this);

        brandView = findViewById(R.id.lock_brand);
        titleView = findViewById(R.id.lock_title);
        messageView = findViewById(R.id.lock_message);
        errorView = findViewById(R.id.lock_error);
        pinDots = findViewById(R.id.lock_pin_dots);
        pinPad = findViewById(R.id.lock_pin_pad);
        primaryAction = findViewById(R.id.lock_primary_action);
        secondaryAction = findViewById(R.id.lock_secondary_action);
        resetAction = findViewById(R.id.lock_reset_action);

        brandView.setContentDescription(getString(R.string.app_name));
        // The integer argument tells each listener instance which action it serves: 0, 1 and 2 for
        // the three buttons.
        pinPad.setListener(new PinPadListener(this, 0));
        primaryAction.setOnClickListener(new ButtonClickListener(this, 0));
        secondaryAction.setOnClickListener(new ButtonClickListener(this, 1));
        resetAction.setOnClickListener(new ButtonClickListener(this, 2));

        // The activity itself is passed as the lifecycle owner of the back callback.
        getBackDispatcher().addCallback(new BackCallback(this, 1), this);

        // A null intent is treated like a missing extra.
        lockTask = getIntent() == null ? null : getIntent().getStringExtra("com.bellelin.app.LOCK_TASK");

        int biometricStatus = BiometricAuthHelper.getBiometricStatus(this);
        boolean biometricsUsable = biometricStatus == BIOMETRIC_READY;
        boolean pinSet = pinManager.hasPinSet();

        // The setup request shows setup even when a PIN already exists, so confirming a new one
        // overwrites the stored hash.
        if ("setup_pin".equals(lockTask)) {
            showPinSetup(null);
            return;
        }

        if ("verify_pin".equals(lockTask)) {
            // With neither usable biometrics nor a PIN there is nothing to verify, so the request
            // succeeds at once.
            if (biometricsUsable && session.prefs.getBoolean("biometric_enabled")) showBiometricPrompt();
            else if (pinSet) showPinUnlock(null);
            else { setResult(RESULT_OK); finish(); }
            return;
        }

        // Biometrics changed: disable them and make the user prove themselves again with the PIN.
        // A migration nudge may still follow once that succeeds.
        if (biometricStatus == BIOMETRIC_CHANGED) {
            // Saved before a screen is chosen, so later launches will not offer biometrics until
            // they are turned on again.
            session.prefs.putBoolean("biometric_enabled", false);
            if (!pinSet) showPinSetup(getString(R.string.biometric_changed_set_pin));
            else if (pinManager.getPinLockoutRemaining() > 0) showLockout();
            else showPinUnlock(getString(R.string.biometric_changed_use_pin));
            return;
        }

        // No PIN and no biometric choice yet: turn biometrics on when usable.
        // Otherwise honour biometrics > lockout > PIN unlock > PIN setup.
        boolean firstMigration = !pinSet && !session.prefs.getBoolean("biometric_chosen");
        // firstMigration holds only when no PIN is stored and biometric_chosen is false. In that
        // case usable biometrics are switched on silently. Otherwise the biometric_enabled flag
        // alone decides.
        if (biometricsUsable && (session.prefs.getBoolean("biometric_enabled") || firstMigration)) {
            if (firstMigration) session.prefs.putBoolean("biometric_enabled", true);
            showBiometricPrompt();
        } else if (pinManager.getPinLockoutRemaining() > 0) showLockout();
        else if (pinSet) showPinUnlock(null);
        else showPinSetup(biometricStatus == BIOMETRIC_NONE_ENROLLED
                ? getString(R.string.biometric_none_enrolled_set_pin) : null);
    }

    /**
     * After onCreate this is where the first biometric prompt opens. After a stop during lockout
     * it restarts the countdown that onStop cancelled.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (mode == MODE_BIOMETRIC && !promptShown) launchBiometric();
        else if (mode == MODE_LOCKOUT) showLockout();
    }

    @Override
    public final void onStop() {
        // Stops the countdown while the screen is hidden; onStart starts it again through
        // showLockout.
        handler.removeCallbacks(lockoutTicker);
        super.onStop();
    }

    /**
     * Prepares the biometric screen without opening the system prompt; the primary button or
     * onStart does that.
     */
    public final void showBiometricPrompt() {
        mode = MODE_BIOMETRIC;
        pinBuffer.setLength(0);
        titleView.setText(R.string.biometric_prompt_title);
        messageView.setText(R.string.biometric_prompt_subtitle);
        messageView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        brandView.setVisibility(View.VISIBLE);
        pinDots.setVisibility(View.GONE);
        pinPad.setVisibility(View.GONE);
        primaryAction.setText(R.string.action_authenticate);
        primaryAction.setVisibility(View.VISIBLE);
        // The fallback button offers the app PIN when one is stored, otherwise the device
        // credential when canAuthenticate reports success for DEVICE_CREDENTIAL, and is hidden if
        // neither is available.
        if (pinManager.hasPinSet()) {
            secondaryAction.setText(R.string.action_use_app_pin);
            secondaryAction.setVisibility(View.VISIBLE);
        } else if (BiometricManager.from(this).canAuthenticate(BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                == BiometricManager.BIOMETRIC_SUCCESS) {
            secondaryAction.setText(R.string.action_use_device_credential);
            secondaryAction.setVisibility(View.VISIBLE);
        } else {
            secondaryAction.setVisibility(View.GONE);
        }
        resetAction.setVisibility(View.VISIBLE);
    }

    /**
     * The pad stays visible with its keys disabled, so the layout does not jump when the lockout
     * ends.
     */
    public final void showLockout() {
        mode = MODE_LOCKOUT;
        pinBuffer.setLength(0);
        titleView.setText(R.string.pin_lockout_title);
        messageView.setVisibility(View.GONE);
        pinDots.setVisibility(View.GONE);
        pinPad.setVisibility(View.VISIBLE);
        pinPad.setKeysEnabled(false);
        // The biometric button is shown only while biometrics are usable, giving a way around the
        // PIN lockout.
        boolean biometricReady = BiometricAuthHelper.getBiometricStatus(this) == BIOMETRIC_READY;
        primaryAction.setText(R.string.action_use_biometric);
        primaryAction.setVisibility(biometricReady ? View.VISIBLE : View.GONE);
        secondaryAction.setVisibility(View.GONE);
        resetAction.setVisibility(View.VISIBLE);
        // If the lockout has already ended, this call moves straight on to the unlock or setup
        // screen.
        updateLockoutCountdown();
    }

    /**
     * Setup always starts at the first entry with a fixed length of four digits, and any given
     * error is shown in place of the hint.
     */
    public final void showPinSetup(String error) {
        mode = MODE_SETUP_FIRST;
        pinBuffer.setLength(0);
        firstPin = null;
        titleView.setText(R.string.pin_setup_title);
        messageView.setText(getString(R.string.pin_setup_message, PinPadView.localizeDigits(String.valueOf(VALID_PIN_LENGTH))));
        messageView.setVisibility(View.VISIBLE);
        setPinLength(VALID_PIN_LENGTH);
        showError(error);
        primaryAction.setVisibility(View.GONE);
        secondaryAction.setVisibility(View.GONE);
        resetAction.setVisibility(View.VISIBLE);
    }

    /**
     * Checks for a running lockout first, so every route to PIN unlock honours it.
     */
    public final void showPinUnlock(String error) {
        if (pinManager.getPinLockoutRemaining() > 0) {
            showLockout();
            return;
        }
        mode = MODE_UNLOCK_PIN;
        pinBuffer.setLength(0);
        firstPin = null;
        titleView.setText(R.string.pin_unlock_title);
        messageView.setVisibility(View.GONE);
        // The stored length sets the dot count. Without a PIN it falls back to 0, which is
        // variable length.
        setPinLength(pinManager.hasPinSet() ? ((PrefsStore) pinManager.value).getInt("pin_length", 0) : 0);
        showError(error);
        // For example, 2 stored failures give 3 remaining; once failures reach 5 or more the
        // result stays at 0.
        int remaining = Math.max(0, MAX_PIN_ATTEMPTS - ((PrefsStore) pinManager.value).getInt("pin_failures", 0));
        // The remaining-attempts hint replaces the error slot only when the caller passed no error
        // and at least one failure is stored.
        if (error == null && ((PrefsStore) pinManager.value).getInt("pin_failures", 0) > 0) {
            showError(getString(R.string.pin_attempts_remaining, PinPadView.localizeDigits(String.valueOf(remaining))));
        }
        boolean biometricReady = BiometricAuthHelper.getBiometricStatus(this) == BIOMETRIC_READY;
        primaryAction.setVisibility(biometricReady ? View.VISIBLE : View.GONE);
        primaryAction.setText(R.string.action_use_biometric);
        secondaryAction.setVisibility(View.GONE);
        resetAction.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the dots and pad for a new entry and stops showing the brand image.
     */
    public final void setPinLength(int length) {
        // Negative lengths are treated as 0, meaning unknown.
        pinLength = length <= 0 ? 0 : length;
        brandView.setVisibility(View.GONE);
        pinDots.setVisibility(View.VISIBLE);
        // An unknown length shows MAX_PIN_LENGTH dots. PinDotsView clamps the count to 4–8 anyway.
        pinDots.setCapacity(pinLength > 0 ? pinLength : MAX_PIN_LENGTH);
        pinDots.setFilled(0);
        pinPad.setVisibility(View.VISIBLE);
        pinPad.setKeysEnabled(true);
        // The confirm key appears only for unknown lengths, and it starts disabled.
        pinPad.setConfirmVisible(pinLength <= 0);
        pinPad.setConfirmEnabled(false);
    }

    /**
     * Handles one finished PIN entry according to mode. Every branch either changes screen or
     * shows an error.
     */
    public final void submitPin() {
        String pin = pinBuffer.toString();
        // This check runs for every mode, so a short entry never counts as a failed unlock
        // attempt.
        if (pin.length() < MIN_PIN_LENGTH) {
            showError(getString(R.string.pin_too_short, PinPadView.localizeDigits(String.valueOf(MIN_PIN_LENGTH))));
            return;
        }

        switch (mode) {
            case MODE_SETUP_FIRST:
                // For example, a six-digit entry passes the minimum check but restarts setup here
                // with the length error.
                if (pin.length() != VALID_PIN_LENGTH) {
                    shakePinDots();
                    showPinSetup(getString(R.string.pin_length_required, PinPadView.localizeDigits(String.valueOf(VALID_PIN_LENGTH))));
                    return;
                }
                // Switches to the confirm state in place, without calling showPinSetup, so
                // firstPin survives.
                firstPin = pin;
                mode = MODE_SETUP_CONFIRM;
                pinBuffer.setLength(0);
                titleView.setText(R.string.pin_confirm_title);
                messageView.setText(R.string.pin_confirm_message);
                messageView.setVisibility(View.VISIBLE);
                setPinLength(firstPin != null ? firstPin.length() : VALID_PIN_LENGTH);
                // setPinLength has just animated the dots to empty. Clearing both counts and
                // rendering without animation snaps them to plain empty dots, and cancelling the
                // parent animation removes any shake or scale left from the first entry.
                pinDots.filledCount = 0;
                pinDots.shownCount = 0;
                pinDots.animate().cancel();
                pinDots.setTranslationX(0f);
                pinDots.setScaleX(1f);
                pinDots.setScaleY(1f);
                pinDots.renderDots(false);
                showError(null);
                primaryAction.setVisibility(View.GONE);
                secondaryAction.setVisibility(View.GONE);
                resetAction.setVisibility(View.GONE);
                return;
            case MODE_SETUP_CONFIRM:
                // Without a first entry to compare against, setup starts over.
                if (firstPin == null) {
                    showPinSetup(null);
                    return;
                }
                // On a mismatch both entries are dropped and setup restarts from the first entry.
                if (!firstPin.equals(pin)) {
                    firstPin = null;
                    shakePinDots();
                    showPinSetup(getString(R.string.pin_mismatch));
                    return;
                }
                boolean stored = false;
                // Only 4 to 8 ASCII digits are stored
                boolean digitsOnly = pin.length() >= MIN_PIN_LENGTH && pin.length() <= MAX_PIN_LENGTH;
                for (int i = 0; digitsOnly && i < pin.length(); i++) {
                    char c = pin.charAt(i);
                    if (c < '0' || c > '9') {
                        digitsOnly = false;
                    }
                }
                // If the digit check fails, nothing is written and the store-failed error is shown
                // below.
                if (digitsOnly) {
                    PrefsStore pinStore = (PrefsStore) pinManager.value;
                    try {
                        // A new random salt per stored PIN means equal PINs give different hashes.
                        byte[] salt = new byte[SALT_LENGTH];
                        new SecureRandom().nextBytes(salt);
                        byte[] hash = PinCrypto.deriveHash(pin, salt, PBKDF2_ITERATIONS);
                        pinStore.putString("pin_salt", PinCrypto.encode(salt));
                        pinStore.putString("pin_hash", PinCrypto.encode(hash));
                        // Salt, hash, iteration count and length are written together, and the
                        // failure count and lockout are cleared, so an old lockout never applies
                        // to a new PIN.
                        pinStore.putInt("pin_iterations", PBKDF2_ITERATIONS);
                        pinStore.putInt("pin_length", pin.length());
                        pinStore.putInt("pin_failures", 0);
                        pinStore.setPinLockoutUntil(0L);
                        // Clears the working copies once their encoded forms are saved.
                        Arrays.fill(hash, (byte) 0);
                        Arrays.fill(salt, (byte) 0);
                        stored = true;
                    } catch (GeneralSecurityException e) {
                        Log.e("PinManager", "PBKDF2 unavailable", e);
                    }
                }
                firstPin = null;
                // A PBKDF2 error and a rejected digit check end the same way: an error and a fresh
                // setup.
                if (!stored) {
                    shakePinDots();
                    showPinSetup(getString(R.string.pin_store_failed));
                    return;
                }
                pinDots.setTranslationX(0f);
                ObjectAnimator bounce = ObjectAnimator.ofPropertyValuesHolder(pinDots,
                        PropertyValuesHolder.ofFloat("scaleX", 1f, 1.12f, 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f, 1.12f, 1f));
                // The 320 ms bounce is still playing when the task below runs at 260 ms.
                bounce.setDuration(320);
                bounce.setInterpolator(new AccelerateDecelerateInterpolator());
                bounce.start();
                pinDots.performHapticFeedback(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? HapticFeedbackConstants.CONFIRM : HapticFeedbackConstants.VIRTUAL_KEY);
                // The integer argument selects this task instance's action; the same class with 0
                // is the lockout tick.
                pinDots.postDelayed(new LockCountdownTask(this, 1), 260);
                return;
            // Verification produces one result code first; the code is then dispatched once, after
            // the entry is cleared.
            case MODE_UNLOCK_PIN:
                PrefsStore pinStore = (PrefsStore) pinManager.value;
                int result;
                // The order matters: a missing PIN goes to setup before any lockout check, and a
                // running lockout blocks verification without adding a failure.
                if (!pinManager.hasPinSet()) {
                    result = UNLOCK_NEEDS_SETUP;
                } else if (pinManager.getPinLockoutRemaining() > 0L) {
                    result = UNLOCK_LOCKED;
                } else if (pin.isEmpty()) {
                    result = UNLOCK_WRONG;
                } else {
                    String saltText = pinStore.getString("pin_salt");
                    String hashText = pinStore.getString("pin_hash");
                    int iterations = pinStore.getInt("pin_iterations", PBKDF2_ITERATIONS);
                    // A missing salt or hash is treated as no PIN at all and leads to setup.
                    if (saltText == null || hashText == null) {
                        result = UNLOCK_NEEDS_SETUP;
                    } else {
                        byte[] saltBytes = null;
                        byte[] hashBytes = null;
                        boolean checked = false;
                        boolean matches = false;
                        // checked becomes true only when verify returns. A decode or crypto error
                        // gives UNLOCK_ERROR and leaves the failure count unchanged.
                        try {
                            saltBytes = PinCrypto.decode(saltText);
                            hashBytes = PinCrypto.decode(hashText);
                            matches = PinCrypto.verify(pin, saltBytes, hashBytes, iterations);
                            checked = true;
                        } catch (GeneralSecurityException | IllegalArgumentException e) {
                            Log.e("PinManager", "PIN verification failed", e);
                        } finally {
                            if (saltBytes != null) {
                                Arrays.fill(saltBytes, (byte) 0);
                            }
                            if (hashBytes != null) {
                                Arrays.fill(hashBytes, (byte) 0);
                            }
                        }
                        // A result is decided only after both decoded arrays have been zeroed in
                        // the finally block.
                        if (!checked) {
                            result = UNLOCK_ERROR;
                        } else if (matches) {
                            pinStore.putInt("pin_failures", 0);
                            pinStore.setPinLockoutUntil(0L);
                            result = UNLOCK_SUCCESS;
                        } else {
                            // failures is the count before this attempt is added.
                            int failures = pinStore.getInt("pin_failures", 0);
                            pinStore.putInt("pin_failures", failures + 1);
                            // From the fifth failure on, each failure starts a growing lockout
                            int step = failures - 4;
                            // Worked through: failures 0–3 give a negative step, so no delay.
                            // failures 4 (the fifth wrong PIN) uses index 0. Beyond that the index
                            // grows by one per failure, and Math.min caps it at index 4, for
                            // example failures 10 gives step 6 and index 4. A zero entry in the
                            // table is treated as no lockout.
                            long delay = step < 0 ? 0L : PinCrypto.LOCKOUT_DELAYS_MS[Math.min(step, 4)];
                            if (delay > 0L) {
                                // The lockout is stored as an absolute end time, so it still
                                // applies after the activity is recreated.
                                pinStore.setPinLockoutUntil(System.currentTimeMillis() + delay);
                                result = UNLOCK_LOCKED_NOW;
                            } else {
                                pinStore.setPinLockoutUntil(0L);
                                result = UNLOCK_WRONG;
                            }
                        }
                    }
                }
                // The entry is cleared before any screen change, so a failed attempt does not
                // leave dots filled.
                pinBuffer.setLength(0);
                pinDots.setFilled(0);
                pinPad.setConfirmEnabled(false);
                switch (result) {
                    case UNLOCK_SUCCESS:
                        // For a caller's request, success only returns the result; the offer to
                        // turn on biometrics is shown only for a normal app unlock.
                        if (lockTask != null) finishUnlock(false);
                        else if (!session.prefs.getBoolean("biometric_enabled")
                                && !session.prefs.getBoolean("biometric_declined")
                                && BiometricAuthHelper.getBiometricStatus(this) == BIOMETRIC_READY) {
                            showBiometricMigrationPrompt();
                        } else finishUnlock(false);
                        return;
                    // A lockout that has just started and one that was already running both go to
                    // the countdown screen.
                    case UNLOCK_LOCKED_NOW:
                    case UNLOCK_LOCKED:
                        showLockout();
                        return;
                    case UNLOCK_NEEDS_SETUP:
                        showPinSetup(null);
                        return;
                    // Stays on the unlock screen with the entry cleared, and no failure is
                    // counted.
                    case UNLOCK_ERROR:
                        showError(getString(R.string.pin_store_failed));
                        return;
                    case UNLOCK_WRONG:
                    default:
                        shakePinDots();
                        // Reads the count after this attempt's increment. For example, the third
                        // wrong PIN shows 2.
                        int left = Math.max(0, MAX_PIN_ATTEMPTS - pinStore.getInt("pin_failures", 0));
                        showError(getString(R.string.pin_wrong_with_attempts, PinPadView.localizeDigits(String.valueOf(left))));
                }
                return;
            default:
        }
    }

    /**
     * accessReset is passed back to the caller as the ACCESS_RESET extra.
     */
    public final void finishUnlock(boolean accessReset) {
        // A caller's request ends here with a plain RESULT_OK and no extra, and the session is not
        // marked unlocked.
        if (lockTask != null) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Marks the session unlocked and clears its background timestamp before returning.
        session.unlocked = true;
        session.backgroundedAt = 0L;
        Intent result = new Intent();
        result.putExtra("com.bellelin.app.ACCESS_RESET", accessReset);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * This one instance is both posted and removed, so removeCallbacks can cancel the pending
     * tick.
     */
    public final LockCountdownTask lockoutTicker = new LockCountdownTask(this, 0);

    /**
     * Shows the remaining lockout time and schedules the next refresh, or ends the lockout once it
     * has expired.
     */
    public final void updateLockoutCountdown() {
        long remainingMs = pinManager.getPinLockoutRemaining();
        // At or past expiry the countdown stops and the matching PIN screen is shown.
        if (remainingMs <= 0) {
            handler.removeCallbacks(lockoutTicker);
            if (pinManager.hasPinSet()) showPinUnlock(null);
            else showPinSetup(null);
            return;
        }
        // Rounds up to whole seconds: 500 ms shows 1 second and 61001 ms gives 62 seconds.
        long remainingSec = (remainingMs + 999) / 1000;
        long minutes = remainingSec / 60;
        // Whole minutes are shown once at least 60 seconds remain, rounded down: 119 seconds shows
        // 1 minute, 59 seconds shows 59 seconds.
        showError(minutes > 0
                ? getString(R.string.pin_lockout_minutes, PinPadView.localizeDigits(String.valueOf(minutes)))
                : getString(R.string.pin_lockout_seconds, PinPadView.localizeDigits(String.valueOf(remainingSec))));
        // Removing before posting keeps at most one tick pending, even when showLockout is called
        // again.
        handler.removeCallbacks(lockoutTicker);
        handler.postDelayed(lockoutTicker, 1000);
    }

    public final void shakePinDots() {
        // The keyframes are pixel offsets that swing left and right with shrinking amplitude and
        // end back at 0.
        ObjectAnimator shake = ObjectAnimator.ofFloat(pinDots, "translationX", 0f, -14f, 12f, -9f, 6f, -3f, 0f);
        shake.setDuration(420);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());
        shake.start();
        // The REJECT constant exists only from API 30 (Build.VERSION_CODES.R), so older devices
        // get LONG_PRESS instead.
        pinDots.performHapticFeedback(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? HapticFeedbackConstants.REJECT : HapticFeedbackConstants.LONG_PRESS);
    }

    /** Offers to turn on biometrics after a PIN unlock. */
    private void showBiometricMigrationPrompt() {
        // The dialog cannot be dismissed; the user must choose enable (action tag 1) or not now
        // (action tag 2).
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        AlertParams params = (AlertParams) builder.params;
        params.title = params.context.getText(R.string.biometric_migrate_title);
        params.message = params.context.getText(R.string.biometric_migrate_message);
        DialogClickAction enableAction = new DialogClickAction(this, 1);
        params.positiveText = params.context.getText(R.string.action_enable);
        params.positiveListener = enableAction;
        DialogClickAction notNowAction = new DialogClickAction(this, 2);
        params.negativeText = params.context.getText(R.string.action_not_now);
        params.negativeListener = notNowAction;
        params.cancelable = false;
        builder.create().show();
    }

    /**
     * Null and empty strings both hide the error line and clear its text.
     */
    public final void showError(String error) {
        if (error == null || error.isEmpty()) {
            errorView.setVisibility(View.GONE);
            errorView.setText("");
        } else {
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the system biometric prompt. Its result arrives through the PinPadListener built with
     * tag 1.
     */
    public final void launchBiometric() {
        // Set before the call, so a restart while the prompt is open does not launch a second
        // prompt from onStart.
        promptShown = true;
        // The prompt's negative button offers the app PIN when one is stored, otherwise it is a
        // plain cancel.
        String secondary = pinManager.hasPinSet() ? getString(R.string.action_use_app_pin) : getString(R.string.action_cancel);
        BiometricAuthHelper.authenticate(this,
                getString(R.string.biometric_prompt_title),
                getString(R.string.biometric_prompt_subtitle),
                secondary,
                new PinPadListener(this, 1));
    }
}
