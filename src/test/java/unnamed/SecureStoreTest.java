/*
 * Checks PrefsStore's secure store through its singleton: typed values written before a reopen are
 * read back afterwards, and neither keys nor values appear in clear in the backing XML. Setting
 * PrefsStore.instance to null makes getInstance open the file again, standing for a new process. A
 * damaged keyset leads to a fresh empty store, and opening without the AndroidKeyStore provider
 * throws IllegalStateException.
 */
package unnamed;

import android.content.Context;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Provider;
import java.security.Security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The secure store (PrefsStore kind 0) over EncryptedSharedPreferences and the keystore stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecureStoreTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Issue 7 job 6: what the lock stores is read back after a restart, and is not on disk in clear. */
    @Test
    public void valuesSurviveRestart() throws Exception {
        PrefsStore store = PrefsStore.getInstance(app);
        store.putString("pin_hash", "c2VjcmV0LWhhc2g");
        store.putInt("pin_failures", 3);
        // The lockout time is written through its own setter and read back as the long under
        // pin_lockout_until.
        store.setPinLockoutUntil(1234567L);
        store.putBoolean("biometric_enabled", true);

        PrefsStore.instance = null; // the process is gone; the next start opens the file again
        PrefsStore reopened = PrefsStore.getInstance(app);

        assertNotSame(store, reopened);
        assertEquals("c2VjcmV0LWhhc2g", reopened.getString("pin_hash"));
        assertEquals(3, reopened.getInt("pin_failures", 0));
        assertEquals(1234567L, reopened.getLong("pin_lockout_until", 0L));
        assertTrue(reopened.getBoolean("biometric_enabled"));
        // The raw preferences file contains neither the value nor the key name, so keys and values
        // are both stored encrypted.
        String xml = new String(Files.readAllBytes(new File(app.getApplicationInfo().dataDir,
                "shared_prefs/splus_secure_prefs.xml").toPath()), StandardCharsets.UTF_8);
        assertFalse(xml.contains("c2VjcmV0LWhhc2g"));
        assertFalse(xml.contains("pin_hash"));
    }

    /** An unreadable store is wiped and recreated once; when the retry fails too, opening throws. */
    @Test
    public void unreadableStoreIsRecreatedOnce() {
        PrefsStore.getInstance(app).putString("pin_hash", "old");
        // Overwriting the keyset entry directly makes the store unreadable on the next open, which
        // wipes it: the old value is gone and the new store accepts writes.
        app.getSharedPreferences("splus_secure_prefs", Context.MODE_PRIVATE).edit()
                .putString("__androidx_security_crypto_encrypted_prefs_key_keyset__", "00ff")
                .commit();
        PrefsStore.instance = null;

        PrefsStore recreated = PrefsStore.getInstance(app);
        assertNull(recreated.getString("pin_hash"));
        recreated.putString("pin_hash", "new");
        assertEquals("new", recreated.getString("pin_hash"));

        Provider keystore = Security.getProvider("AndroidKeyStore");
        // With the provider removed, opening fails with a fixed message; it is reinserted at
        // position 1, the most preferred, so later tests can open the store.
        Security.removeProvider("AndroidKeyStore");
        try {
            PrefsStore.openEncryptedPrefs(app, false);
            fail("opened without a keystore");
        } catch (IllegalStateException expected) {
            assertEquals("EncryptedSharedPreferences unavailable", expected.getMessage());
        } finally {
            Security.insertProviderAt(keystore, 1);
        }
    }
}
