package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import androidx.biometric.BiometricPrompt;

import javax.crypto.Cipher;

import com.bellelin.app.ui.MainActivity;

/**
 * MainActivity's callbacks, by kind: 0 connection-state visibility, 1 lock result, 2 PIN task
 * result, 3 notification permission, 4 contacts permission, 5 camera permission, 6 network
 * waits, 7 gateway log, 8 and 10 the page's build marker, 9 update check, 11 version check,
 * 12 update dialog dismissed, 13 reachability owner, 14 splash hold, 15 connection-state actions,
 * 16 the biometric prompt that turns biometric unlock on.
 */
public final class ActivityHolder implements HostCallback, VisibilityListener, StateCallback, AuthCallback {
    public final MainActivity activity;
    public final int kind;

    public ActivityHolder(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        MainActivity activity = this.activity;
        boolean ok = resultCode == Activity.RESULT_OK;
        switch (kind) {
            case 1:
                activity.lockScreenShowing = false;
                if (ok && data != null && data.getBooleanExtra("com.bellelin.app.ACCESS_RESET", false)) {
                    // The PIN was forgotten: in place of it the website session and the PIN go,
                    // and the user signs in again.
                    CookieManager.getInstance().removeAllCookies(null);
                    WebStorage.getInstance().deleteAllData();
                    clearPin();
                    activity.onWebSignedOut();
                    activity.resetToHome();
                }
                // Unlocked: the WebView resumes with any pending deep link; still locked: the
                // lock screen comes back.
                activity.showLockIfNeeded();
                break;
            case 2: {
                String task = activity.lockTaskName;
                activity.lockTaskName = null;
                activity.lockScreenShowing = false;
                if (ok && "verify_pin".equals(task)) {
                    // The PIN was confirmed, so it is cleared.
                    clearPin();
                }
                activity.notifyPinResult(task, ok, ok ? "ok" : "cancelled");
                break;
            }
            case 3:
                Log.i("SPlusMain", "notification permission " + (ok ? "granted" : "denied"));
                break;
            case 4:
                activity.deliverContactsResult("{\"status\":\""
                        + (ok ? "granted" : activity.isContactsPermissionBlocked() ? "blocked" : "denied") + "\"}");
                break;
            case 5:
                // Denied for good: only the app's settings page can grant the camera now.
                if (!ok && !BridgeScript.shouldShowRationale(activity, "android.permission.CAMERA")) {
                    Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    try {
                        activity.startActivity(settings);
                    } catch (RuntimeException e) {
                        Log.w("SPlusMain", "No settings screen for the camera permission", e);
                    }
                }
                break;
            default:
                throw new IllegalStateException("No result for callback kind " + kind);
        }
    }

    public void clearPin() {
        PrefsStore store = PrefsStore.getInstance(activity);
        store.removeValue("pin_hash");
        store.removeValue("pin_salt");
        store.removeValue("pin_length");
        store.removeValue("pin_iterations");
        store.removeValue("pin_failures");
        store.removeValue("pin_lockout_until");
    }

    /** Kinds 8 and 10: the page's app-build marker, compared with the latest build now and then. */
    public void onBuildMarker(String build) {
        activity.pageBuild = build;
        activity.checkWebBuild();
        if (kind == 8) {
            // On resume a known update is offered again, the snooze permitting.
            activity.checkForUpdate();
        }
    }

    /** Kind 14: the first frame waits until the WebView exists. */
    public boolean shouldKeepOnScreen() {
        return activity.webView == null;
    }

    /**
     * Kind 9: the update check's answer, an offered update is shown. Kind 12: the update dialog
     * must close (Play's own update screen took over).
     */
    public void onResult(Object info, String status) {
        if (kind == 12) {
            ApkUpdateDialog dialog = activity.updateDialog;
            if (dialog != null) {
                dialog.dismissed = true;
                dialog.dialog.dismiss();
                activity.updateDialog = null;
            }
            return;
        }
        if (info != null) {
            activity.ensureUpdateDialog();
        } else {
            Log.i("SPlusUpdate", "update check: " + status);
        }
    }

    /** Kind 16: the prompt succeeded, so biometric unlock is on. */
    @Override
    public void onResult(Cipher cipher, boolean keyInvalidated) {
        if (keyInvalidated) {
            activity.notifyBiometricResult("key_invalidated", false);
            return;
        }
        activity.appLock.prefs.putBoolean("biometric_enabled", true);
        activity.appLock.prefs.putBoolean("biometric_chosen", true);
        activity.notifyBiometricResult("ok", true);
    }

    /** Kind 16: the prompt ended without success (the negative button or a user cancel count as cancelled). */
    @Override
    public void onError(int errorCode, CharSequence message) {
        activity.notifyBiometricResult(errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON || errorCode == BiometricPrompt.ERROR_USER_CANCELED ? "cancelled" : "error", false);
    }

    /** Hands an event posted from a worker thread to the page. */
    public void deliver(String eventName, String detailJson) {
        activity.dispatchWebEvent(eventName, detailJson);
    }
}
