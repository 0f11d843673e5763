/*
 * Checks the rules under the lock screen one at a time. These cover how failure counts map to
 * lockout lengths and when stored lockout times are dropped, and how the countdown text rounds.
 * They also cover how an unreadable stored PIN is reported without counting as a failure, which
 * steps setup_pin and verify_pin skip, and the biometric status codes with the life of the key
 * bound to biometrics. Each test starts with the sensor unusable and writes prefs directly before
 * opening LockActivity.
 */
package com.bellelin.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;

import com.bellelin.app.R;
import com.bellelin.stubs.keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import java.security.KeyStore;
import java.time.Duration;

import unnamed.BiometricAuthHelper;
import unnamed.PinCrypto;
import unnamed.PrefsStore;
import unnamed.TaggedHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PIN, lockout and lock-screen rules the lock jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {
    PrefsStore prefs;
    ShadowBiometricManager sensor;

    @Before
    public void setUp() {
        prefs = PrefsStore.getInstance(RuntimeEnvironment.getApplication());
        sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // Keeps every lock screen here on PIN paths unless a test turns the sensor on.
        sensor.setCanAuthenticate(false);
    }

    static LockActivity lock(String task) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class);
        if (task != null) intent.putExtra("com.bellelin.app.LOCK_TASK", task);
        return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
    }

    static void press(LockActivity lock, String digits) {
        for (char c : digits.toCharArray()) lock.pinPad.digitKeys[c - '0'].performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO);
    }

    long remaining(int failures, long untilFromNow) {
        prefs.putInt("pin_failures", failures);
        // 0 stores no lockout end; otherwise the end is untilFromNow ms after now, so a negative
        // value is already past.
        prefs.setPinLockoutUntil(untilFromNow == 0 ? 0 : System.currentTimeMillis() + untilFromNow);
        // A freshly opened lock screen computes the remaining time from the prefs just written.
        return new TaggedHolder(lock(null)).getPinLockoutRemaining();
    }

    @Test
    public void lockoutGrowsFromTheFifthFailureAndIsCappedByItsStep() {
        // Fewer than five failures never lock out, and a stale timestamp is dropped.
        assertEquals(0, remaining(4, 60000));
        // The default of -1 tells a cleared value of 0 apart from a missing key.
        assertEquals(0, prefs.getLong("pin_lockout_until", -1));
        // A stored time beyond the step's delay (e.g. a clock set back) counts only the delay.
        long fifth = remaining(5, 3600000);
        // Five failures with an hour stored give about 30 s, and six give about 60 s; the
        // one-second window covers time spent opening the screen.
        assertTrue(fifth > 29000 && fifth <= 30000);
        long sixth = remaining(6, 3600000);
        assertTrue(sixth > 59000 && sixth <= 60000);
        long twelfth = remaining(12, 7200000);
        // Twelve failures land on the last step, LOCKOUT_DELAYS_MS[4], which this bound requires
        // to exceed 3599000 ms.
        assertTrue(twelfth > 3599000 && twelfth <= PinCrypto.LOCKOUT_DELAYS_MS[4]);
        // An expired lockout ends and is cleared.
        assertEquals(0, remaining(7, -1000));
        assertEquals(0, prefs.getLong("pin_lockout_until", -1));
    }

    @Test
    public void countdownRoundsSecondsUpAndMinutesDown() {
        // Any stored salt and hash make a PIN count as configured; nine failures and a minute left
        // open the screen already in lockout, with the countdown running.
        prefs.putString("pin_salt", "c2FsdA==");
        prefs.putString("pin_hash", "aGFzaA==");
        prefs.putInt("pin_failures", 9);
        prefs.setPinLockoutUntil(System.currentTimeMillis() + 60000);
        LockActivity lock = lock(null);
        // 1.5 s left shows 2 s; 118.5 s left shows 1 min.
        prefs.setPinLockoutUntil(System.currentTimeMillis() + 1500);
        // Called directly so the text follows the end time just written without waiting for a
        // tick.
        lock.updateLockoutCountdown();
        assertEquals(lock.getString(R.string.pin_lockout_seconds, "2"), lock.errorView.getText().toString());
        prefs.setPinLockoutUntil(System.currentTimeMillis() + 118500);
        lock.updateLockoutCountdown();
        assertEquals(lock.getString(R.string.pin_lockout_minutes, "1"), lock.errorView.getText().toString());
    }

    @Test
    public void unreadableStoredPinIsAnErrorNotAFailure() {
        prefs.putString("pin_salt", "not base64!");
        prefs.putString("pin_hash", "not base64!");
        LockActivity lock = lock(null);
        // No stored length: free-length entry with a confirm key.
        assertEquals(View.VISIBLE, lock.pinPad.confirmKey.getVisibility());
        // Three digits and confirm are rejected with 4 as the minimum; the digits are kept, so
        // pressing 4 next makes 1234.
        press(lock, "123");
        lock.pinPad.confirmKey.performClick();
        assertEquals(lock.getString(R.string.pin_too_short, "4"), lock.errorView.getText().toString());
        press(lock, "4");
        lock.pinPad.confirmKey.performClick();
        // Four digits pass the length check, but the stored values cannot be decoded, so a storage
        // error shows and the failure count stays 0.
        assertEquals(lock.getString(R.string.pin_store_failed), lock.errorView.getText().toString());
        assertEquals(0, prefs.getInt("pin_failures", 0));
    }

    @Test
    public void lockTasksSkipWhatTheyDoNotNeed() {
        // Nothing to verify: verify_pin passes at once.
        LockActivity verify = lock("verify_pin");
        // With no PIN stored, verify_pin finishes with RESULT_OK during setup, before any input.
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // setup_pin sets a new PIN even when one exists.
        prefs.putString("pin_salt", "c2FsdA==");
        prefs.putString("pin_hash", "aGFzaA==");
        LockActivity setup = lock("setup_pin");
        assertEquals(setup.getString(R.string.pin_setup_title), setup.titleView.getText().toString());
    }

    @Test
    public void biometricStatusCodesAndTheBoundKey() throws Exception {
        LockActivity lock = lock("setup_pin");
        // Opens the same AndroidKeyStore provider the helper uses, so its aliases show what the
        // helper created or deleted.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Each authenticator type set on the shadow maps to its own status code while the sensor
        // is still unusable.
        assertEquals(3, BiometricAuthHelper.getBiometricStatus(lock));
        sensor.setAuthenticatorType(11);
        assertEquals(2, BiometricAuthHelper.getBiometricStatus(lock));
        sensor.setAuthenticatorType(1);
        assertEquals(4, BiometricAuthHelper.getBiometricStatus(lock));
        sensor.setAuthenticatorType(15);
        sensor.setCanAuthenticate(true);
        // Usable: the key is made on first use.
        BiometricAuthHelper.deleteBiometricKey();
        assertFalse(keyStore.containsAlias("splus_app_lock_biometric_key"));
        assertEquals(1, BiometricAuthHelper.getBiometricStatus(lock));
        assertTrue(keyStore.containsAlias("splus_app_lock_biometric_key"));
        // An enrolment change invalidates it: reported once, then a fresh key is made.
        AndroidKeyStoreProvider.enrolmentChanged();
        assertEquals(6, BiometricAuthHelper.getBiometricStatus(lock));
        assertFalse(keyStore.containsAlias("splus_app_lock_biometric_key"));
        assertEquals(1, BiometricAuthHelper.getBiometricStatus(lock));
    }
}
