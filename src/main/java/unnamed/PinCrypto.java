package unnamed;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PIN hashing (PBKDF2-HMAC-SHA256), the encoding of stored salts and hashes, and the delay tables
 * of the PIN lockout and of page-load retries. Subclasses also draw a corner of a shape path.
 */
public abstract class PinCrypto {
    /**
     * Lockout after the fifth, sixth, ... failed PIN: 30 s, 1 min, 5 min, 15 min, then 1 h for
     * every later failure.
     */
    public static final long[] LOCKOUT_DELAYS_MS = {30000L, 60000L, 300000L, 900000L, 3600000L};
    /** Waits before the first and second transient page-load retry. */
    public static final long[] transientBackoffMs = {1000L, 3000L};
    /** Waits before gateway recovery attempts 1 to 5 (jitter is added by the caller). */
    public static final long[] recoveryBackoffMs = {1000L, 2000L, 4000L, 8000L, 8000L};

    /** 256-bit hash of the PIN's characters. */
    public static byte[] deriveHash(String pin, byte[] salt, int iterations) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), salt, iterations, 256);
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } finally {
            spec.clearPassword();
        }
    }

    /** Compares in constant time, so the time taken tells nothing about the stored hash. */
    public static boolean verify(String pin, byte[] salt, byte[] expected, int iterations) throws GeneralSecurityException {
        byte[] actual = deriveHash(pin, salt, iterations);
        try {
            return MessageDigest.isEqual(actual, expected);
        } finally {
            Arrays.fill(actual, (byte) 0);
        }
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Throws IllegalArgumentException on text that is not Base64. */
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }

    /** Adds this corner's outline to the path, size scaled by interpolation. */
    public abstract void addCornerToPath(PathBuilder pathBuilder, float size, float interpolation);
}
