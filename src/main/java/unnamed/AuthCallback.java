package unnamed;

import javax.crypto.Cipher;

/** Outcome of a biometric prompt started through BiometricAuthHelper. */
public interface AuthCallback {
    /**
     * Success with the prompt's unlocked cipher (null when no crypto was asked for), or
     * (null, true) when the keystore key could not be used and was deleted.
     */
    void onResult(Cipher cipher, boolean keyInvalidated);

    /** The prompt closed without success; errorCode is BiometricPrompt's (13 negative button). */
    void onError(int errorCode, CharSequence message);
}
