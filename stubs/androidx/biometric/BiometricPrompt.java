// Stand-in for androidx.biometric.BiometricPrompt: builds and shows the platform's
// android.hardware.biometrics.BiometricPrompt (which Robolectric shadows) for a plain Activity
// and hands its result on to the androidx-style callback on the given executor.
package androidx.biometric;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.CancellationSignal;
import android.os.Build;

import java.util.concurrent.Executor;

import javax.crypto.Cipher;

public class BiometricPrompt {
    public static final int ERROR_CANCELED = android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_CANCELED;
    public static final int ERROR_LOCKOUT = android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT;
    public static final int ERROR_LOCKOUT_PERMANENT = android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT;
    public static final int ERROR_USER_CANCELED = android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED;
    public static final int ERROR_NEGATIVE_BUTTON = android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON;

    private final Activity activity;
    private final Executor executor;
    private final AuthenticationCallback callback;

    /**
     * This stub takes any Activity, while androidx's BiometricPrompt constructors take a
     * FragmentActivity or a Fragment.
     */
    public BiometricPrompt(Activity activity, Executor executor, AuthenticationCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    public void authenticate(PromptInfo info) {
        show(info, null);
    }

    public void authenticate(PromptInfo info, CryptoObject crypto) {
        show(info, crypto);
    }

    private void show(final PromptInfo info, final CryptoObject crypto) {
        android.hardware.biometrics.BiometricPrompt.Builder builder =
                new android.hardware.biometrics.BiometricPrompt.Builder(activity)
                        .setTitle(info.title)
                        .setSubtitle(info.subtitle)
                        .setConfirmationRequired(info.confirmationRequired);
        // Below API 30 this stub drops the allowed authenticators, so a DEVICE_CREDENTIAL request
        // is ignored there. androidx still offers device-credential authentication on older
        // levels.
        if (Build.VERSION.SDK_INT >= 30) builder.setAllowedAuthenticators(info.allowedAuthenticators);
        if (info.negativeText != null) {
            builder.setNegativeButton(info.negativeText, executor, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onAuthenticationError(ERROR_NEGATIVE_BUTTON, info.negativeText);
                }
            });
        }
        android.hardware.biometrics.BiometricPrompt.AuthenticationCallback platformCallback =
                new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                        // The platform hands back the crypto object it was given; keep ours when
                        // it reports none.
                        android.hardware.biometrics.BiometricPrompt.CryptoObject returned = result.getCryptoObject();
                        CryptoObject unlocked = returned != null && returned.getCipher() != null
                                ? new CryptoObject(returned.getCipher()) : crypto;
                        callback.onAuthenticationSucceeded(new AuthenticationResult(unlocked));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                };
        android.hardware.biometrics.BiometricPrompt prompt = builder.build();
        if (crypto != null) {
            prompt.authenticate(new android.hardware.biometrics.BiometricPrompt.CryptoObject(crypto.getCipher()),
                    new CancellationSignal(), executor, platformCallback);
        } else {
            // The CancellationSignal is not kept, so nothing can cancel the prompt from code.
            // androidx's BiometricPrompt offers cancelAuthentication() for that.
            prompt.authenticate(new CancellationSignal(), executor, platformCallback);
        }
    }

    public static class CryptoObject {
        private final Cipher cipher;

        public CryptoObject(Cipher cipher) {
            this.cipher = cipher;
        }

        public Cipher getCipher() {
            return cipher;
        }
    }

    public static class AuthenticationResult {
        private final CryptoObject crypto;

        AuthenticationResult(CryptoObject crypto) {
            this.crypto = crypto;
        }

        public CryptoObject getCryptoObject() {
            return crypto;
        }
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }

    public static class PromptInfo {
        final CharSequence title;
        final CharSequence subtitle;
        final CharSequence negativeText;
        final int allowedAuthenticators;
        final boolean confirmationRequired;

        PromptInfo(Builder b) {
            title = b.title;
            subtitle = b.subtitle;
            negativeText = b.negativeText;
            allowedAuthenticators = b.allowedAuthenticators;
            confirmationRequired = b.confirmationRequired;
        }

        public static class Builder {
            CharSequence title;
            CharSequence subtitle;
            CharSequence negativeText;
            int allowedAuthenticators = BiometricManager.Authenticators.BIOMETRIC_STRONG;
            boolean confirmationRequired = true;

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setSubtitle(CharSequence subtitle) {
                this.subtitle = subtitle;
                return this;
            }

            public Builder setNegativeButtonText(CharSequence text) {
                this.negativeText = text;
                return this;
            }

            public Builder setAllowedAuthenticators(int authenticators) {
                this.allowedAuthenticators = authenticators;
                return this;
            }

            public Builder setConfirmationRequired(boolean required) {
                this.confirmationRequired = required;
                return this;
            }

            /**
             * This stub builds without checks. androidx's build() throws IllegalArgumentException
             * when the title is empty, or when negative text is missing and device credential is
             * not allowed.
             */
            public PromptInfo build() {
                return new PromptInfo(this);
            }
        }
    }
}
