package unnamed;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/** API 30+ key parameters. */
public final class ApiCompat {
    private ApiCompat() {
    }

    /** Every use of the key needs a fresh strong-biometric authentication (timeout 0). */
    public static void applyAuthenticationParameters(KeyGenParameterSpec.Builder spec) {
        spec.setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG);
    }
}
