package unnamed;

import androidx.biometric.BiometricPrompt;

import com.bellelin.app.R;
import com.bellelin.app.ui.LockActivity;

import javax.crypto.Cipher;

/**
 * Input of the lock screen. Kind 0 takes the pin pad's keys; kind 1 takes the biometric prompt's
 * outcome.
 */
public final class PinPadListener implements AuthCallback {
    /** Longest PIN the pad takes when the length is not known (LockActivity's MAX_PIN_LENGTH). */
    private static final int MAX_PIN_LENGTH = 8;
    private static final int MIN_PIN_LENGTH = 4;

    public final LockActivity activity;
    public final int kind;

    public PinPadListener(LockActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** A digit key: the digit is added, and a PIN of the known length is submitted at once. */
    public final void onDigit(int digit) {
        LockActivity lock = activity;
        int max = lock.pinLength > 0 ? lock.pinLength : MAX_PIN_LENGTH;
        if (lock.pinBuffer.length() >= max) return;
        lock.pinBuffer.append((char) ('0' + digit));
        int length = lock.pinBuffer.length();
        lock.pinDots.setFilled(length);
        if (lock.pinLength > 0 && length == lock.pinLength) {
            lock.submitPin();
        } else {
            lock.pinPad.setConfirmEnabled(length >= MIN_PIN_LENGTH);
        }
    }

    public final void onDelete() {
        LockActivity lock = activity;
        int length = lock.pinBuffer.length();
        if (length == 0) return;
        lock.pinBuffer.setLength(length - 1);
        lock.pinDots.setFilled(length - 1);
        lock.pinPad.setConfirmEnabled(length - 1 >= MIN_PIN_LENGTH);
    }

    /** The confirm key, shown when the PIN's length is not known. */
    public final void onConfirm() {
        activity.submitPin();
    }

    @Override
    public final void onResult(Cipher cipher, boolean keyInvalidated) {
        LockActivity lock = activity;
        if (!keyInvalidated) {
            lock.finishUnlock(false);
            return;
        }
        // The key was lost to an enrolment change: biometrics are turned off and the PIN proves
        // the user, as when the lock screen opens in that state.
        lock.session.prefs.putBoolean("biometric_enabled", false);
        if (lock.pinManager.hasPinSet()) lock.showPinUnlock(lock.getString(R.string.biometric_changed_use_pin));
        else lock.showPinSetup(lock.getString(R.string.biometric_changed_set_pin));
    }

    @Override
    public final void onError(int errorCode, CharSequence message) {
        LockActivity lock = activity;
        switch (errorCode) {
            case BiometricPrompt.ERROR_NEGATIVE_BUTTON: // "use app PIN", or cancel when there is no PIN
            case BiometricPrompt.ERROR_LOCKOUT: // too many attempts
            case BiometricPrompt.ERROR_LOCKOUT_PERMANENT: // biometrics locked until the device credential is used
                if (lock.pinManager.hasPinSet()) {
                    lock.showPinUnlock(errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON ? null : String.valueOf(message));
                    return;
                }
                if (errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) return;
                break;
            case BiometricPrompt.ERROR_CANCELED: // closed by the system, e.g. the app went to the background
            case BiometricPrompt.ERROR_USER_CANCELED: // closed by the user
                // The screen stays; its Authenticate button opens the prompt again.
                return;
            default:
        }
        lock.showError(message == null ? null : message.toString());
    }
}
