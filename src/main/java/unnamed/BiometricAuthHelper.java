/*
 * Manages one AES key in the Android keystore under KEY_ALIAS and uses it to gate a
 * strong-biometric prompt. createCipher loads the key, generates it on first use, and initialises
 * an AES/GCM cipher with it. authenticate and getBiometricStatus both call createCipher, and on
 * any failure they delete the key through deleteBiometricKey so the next call generates a fresh
 * one. authenticate then wraps the cipher in a CryptoObject and passes it to a prompt built by
 * createBiometricPrompt, which routes results to the caller's AuthCallback through a
 * PromptCallback.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Helper for the biometric app-lock prompt and its keystore-backed cipher.
 */
public abstract class BiometricAuthHelper {
    static final String KEY_ALIAS = "splus_app_lock_biometric_key";

    /**
     * Fails before any prompt is shown: if the cipher cannot be built, the key is deleted and the
     * callback receives null and true.
     */
    public static void authenticate(HostActivity activity, String title, String subtitle, String negative, AuthCallback callback) {
        Cipher cipher;
        try {
            cipher = createCipher();
        } catch (KeyPermanentlyInvalidatedException e) {
            deleteBiometricKey();
            callback.onResult(null, true);
            return;
        } catch (Exception e) {
            Log.w("AcmeBiometric", "Cannot initialise biometric cipher", e);
            deleteBiometricKey();
            callback.onResult(null, true);
            return;
        }

        // Only BIOMETRIC_STRONG is allowed, which is why the builder needs a negative button text.
        // Confirmation is skipped, so a passive biometric completes without an extra tap.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .setNegativeButtonText(negative)
                .setConfirmationRequired(false)
                .build();

        createBiometricPrompt(activity, callback, true)
                .authenticate(promptInfo, new BiometricPrompt.CryptoObject(cipher));
    }

    /**
     * Maps BiometricManager's answer to a small code: 1 means usable with a working key, 2 none
     * enrolled, 3 key unusable or any unlisted result, 4 hardware unavailable, 5 security update
     * required, 6 key invalidated by an enrollment change. Codes 3 and 6 from the success branch
     * also delete the key.
     */
    public static int getBiometricStatus(HostActivity activity) {
        int canAuthenticate = BiometricManager.from(activity).canAuthenticate(
                BiometricManager.Authenticators.BIOMETRIC_STRONG);

        switch (canAuthenticate) {
            // The key is still tested here, and generated if it is absent, because usable hardware
            // does not mean the stored key works.
            case BiometricManager.BIOMETRIC_SUCCESS:
                try {
                    createCipher();
                    return 1;
                } catch (KeyPermanentlyInvalidatedException e) {
                    Log.i("AcmeBiometric", "Biometric key invalidated by enrollment change");
                    deleteBiometricKey();
                    return 6;
                } catch (Exception e) {
                    Log.w("AcmeBiometric", "Biometric key unusable", e);
                    deleteBiometricKey();
                    return 3;
                }
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                return 4;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return 2;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                return 5;
            default:
                return 3;
        }
    }

    /**
     * Errors are logged and swallowed, and an absent alias is skipped, so this can be called
     * whenever the key may be bad.
     */
    public static void deleteBiometricKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (keyStore.containsAlias(KEY_ALIAS)) {
                keyStore.deleteEntry(KEY_ALIAS);
            }
        } catch (Exception e) {
            Log.w("AcmeBiometric", "Could not delete biometric key", e);
        }
    }

    /**
     * Throws instead of handling errors, so callers can tell KeyPermanentlyInvalidatedException
     * apart from other failures.
     */
    public static Cipher createCipher() throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, NoSuchPaddingException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        // With no key yet, this generates an AES-256 key for GCM without padding. The key needs
        // user authentication and is invalidated when biometric enrollment changes.
        if (key == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec
                    .Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .setUserAuthenticationRequired(true)
                    .setInvalidatedByBiometricEnrollment(true);
            // Extra authentication parameters from ApiCompat are applied only on API 30 and above.
            if (Build.VERSION.SDK_INT >= 30) {
                ApiCompat.applyAuthenticationParameters(spec);
            }
            keyGenerator.init(spec.build());
            key = keyGenerator.generateKey();
        }

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // This is where an invalidated key throws KeyPermanentlyInvalidatedException.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher;
    }

    /**
     * On API 28 and above, callbacks run through MainExecutors.mainExecutor. Below that, a
     * HandlerExecutor posts them to the activity's main looper. requireCrypto is handed to
     * PromptCallback.
     */
    public static BiometricPrompt createBiometricPrompt(HostActivity activity, AuthCallback callback, boolean requireCrypto) {
        Executor executor = Build.VERSION.SDK_INT >= 28
                ? MainExecutors.mainExecutor(activity)
                : new HandlerExecutor(new Handler(activity.getMainLooper()), 0);
        return new BiometricPrompt(activity, executor, new PromptCallback(requireCrypto, callback));
    }
}
