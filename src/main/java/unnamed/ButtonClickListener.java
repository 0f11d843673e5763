package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.bellelin.app.R;
import com.bellelin.app.ui.ConnectionStateView;
import com.bellelin.app.ui.LockActivity;
import com.bellelin.app.ui.MainActivity;

/**
 * Click on a screen's action buttons. On a ConnectionStateView, kind 0 is Retry. On
 * LockActivity, kind 0 is the primary action (biometrics), 1 the secondary (app PIN or device
 * credential) and 2 the reset action.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ButtonClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        if (owner instanceof ConnectionStateView) {
            ConnectionStateView view = (ConnectionStateView) owner;
            StateCallback callback = view.listener;
            if (callback == null) return;
            MainActivity activity = ((ActivityHolder) callback).activity;
            // Retry reloads the page that failed, or the start page, from a fresh budget.
            if (activity.currentUrl == null) {
                activity.currentUrl = "https://portal.example/";
            }
            activity.transientRetries = 0;
            view.showLoading();
            activity.loadStartUrl();
            return;
        }
        LockActivity lock = (LockActivity) owner;
        switch (kind) {
            case 0:
                lock.launchBiometric();
                break;
            case 1:
                if (lock.pinManager.hasPinSet()) {
                    lock.showPinUnlock(null);
                } else {
                    // No app PIN: the device's screen lock stands in for biometrics.
                    BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(lock.getString(R.string.biometric_prompt_title))
                            .setSubtitle(lock.getString(R.string.biometric_prompt_subtitle))
                            .setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                            .build();
                    BiometricAuthHelper.createBiometricPrompt(lock, new PinPadListener(lock, 1), false)
                            .authenticate(info);
                }
                break;
            default:
                // Forgotten PIN: a plain unlock reports the access reset; a PIN task (setup or
                // verify) is cancelled, never passed.
                if (lock.lockTask != null) {
                    lock.setResult(Activity.RESULT_CANCELED);
                    lock.finish();
                } else {
                    lock.finishUnlock(true);
                }
                break;
        }
    }
}
