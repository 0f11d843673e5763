/*
 * Receives the biometric prompt's success or error and hands it to the stored AuthCallback. On
 * success with requireCrypto set, the cipher from the prompt's crypto object must complete a
 * doFinal over the key alias bytes. If the cipher is missing or that call fails, the biometric key
 * is deleted and the callback gets a null cipher with true. Otherwise the callback gets the
 * cipher, possibly null, with false. Errors pass their code and message through unchanged.
 */
package unnamed;

import android.util.Log;

import androidx.biometric.BiometricPrompt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/** Turns the biometric prompt's outcome into an AuthCallback result. */
public final class PromptCallback extends BiometricPrompt.AuthenticationCallback {
    public final boolean requireCrypto;
    public final AuthCallback callback;

    public PromptCallback(boolean requireCrypto, AuthCallback callback) {
        this.requireCrypto = requireCrypto;
        this.callback = callback;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        BiometricPrompt.CryptoObject crypto = result.getCryptoObject();
        // Without a crypto object the cipher stays null, and it is passed on as is when
        // requireCrypto is false.
        Cipher cipher = crypto == null ? null : crypto.getCipher();
        if (requireCrypto) {
            // The unlock counts only when the keystore key really works after the prompt.
            try {
                if (cipher == null) throw new GeneralSecurityException("No cipher in the prompt result");
                cipher.doFinal(BiometricAuthHelper.KEY_ALIAS.getBytes(StandardCharsets.UTF_8));
            } catch (GeneralSecurityException | IllegalStateException e) {
                Log.w("AcmeBiometric", "Biometric key unusable after authentication", e);
                BiometricAuthHelper.deleteBiometricKey();
                callback.onResult(null, true);
                // Returning here keeps the success call below from running, so the callback gets
                // one result.
                return;
            }
        }
        callback.onResult(cipher, false);
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        callback.onError(errorCode, errString);
    }
}
