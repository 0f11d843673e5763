package unnamed;

import androidx.security.crypto.MasterKey;

/**
 * Master-key scheme codes as the key builder keeps them (AlertDialogBuilder.keyScheme). Code 1 is
 * MasterKey.KeyScheme.AES256_GCM.
 */
public final class KeySchemes {

    /** The scheme's ordinal in MasterKey.KeyScheme; an unknown code throws. */
    public static int ordinal(int code) {
        MasterKey.KeyScheme[] schemes = MasterKey.KeyScheme.values();
        if (code < 1 || code > schemes.length) {
            throw new IllegalArgumentException("Unsupported scheme: " + code);
        }
        return schemes[code - 1].ordinal();
    }
}
