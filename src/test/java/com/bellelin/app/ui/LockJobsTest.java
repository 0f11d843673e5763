/*
 * Drives the lock screen end to end in Robolectric: PIN setup, PIN unlock with failure counting
 * and a lockout that outlives a restart, biometric unlock and its fallbacks, the device-credential
 * path, reset and back, and the lock calls the web page makes through MainActivity's JavaScript
 * bridge. Helpers build LockActivity with an optional task extra, press pad keys, advance the main
 * looper and read the title and error views. Lock launches are taken from MainActivity's queue of
 * activities started for a result, built from the same intent, and their results handed back as
 * the system would.
 */
package com.bellelin.app.ui;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.security.SecureRandom;
import java.time.Duration;

import unnamed.AlertDialog;
import unnamed.PinCrypto;
import unnamed.PrefsStore;
import unnamed.AppLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the lock screen driven as MainActivity opens it and as a user taps it, and the page's lock calls. */
@RunWith(RobolectricTestRunner.class)
public class LockJobsTest {
    /**
     * Extra key for the lock task; it must match what MainActivity puts on its lock intents, as
     * runLockTask checks.
     */
    static final String TASK = "com.bellelin.app.LOCK_TASK";

    Application app;
    PrefsStore prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Shares the application and its PrefsStore with the activities under test, so prefs
        // written here are what they read.
        prefs = PrefsStore.getInstance(app);
    }

    /** The device's sensor: enrolled and usable, or absent. */
    void biometrics(boolean usable) {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(usable);
    }

    /** A PIN as LockActivity stores it (fewer PBKDF2 rounds, which verification reads back). */
    void storePin(String pin) throws Exception {
        // A fresh 16-byte salt, the same length pinSetup expects LockActivity to store.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        prefs.putString("pin_salt", PinCrypto.encode(salt));
        // Only 1000 rounds keep each verification fast; the stored count tells verification how
        // many to use.
        prefs.putString("pin_hash", PinCrypto.encode(PinCrypto.deriveHash(pin, salt, 1000)));
        prefs.putInt("pin_iterations", 1000);
        // With a stored length the pad submits itself once that many digits are in, which is why
        // the tests tap no confirm key.
        prefs.putInt("pin_length", pin.length());
    }

    static ActivityController<LockActivity> lock(String task) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockActivity.class);
        if (task != null) intent.putExtra(TASK, task);
        // setup() takes the activity through create, start, resume and visible, so it already
        // shows its first screen.
        return Robolectric.buildActivity(LockActivity.class, intent).setup();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever comes due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(LockActivity lock, String digits) {
        // digitKeys is indexed by the digit's value, so '7' presses digitKeys[7]; the idle
        // afterwards runs work the clicks posted.
        for (char c : digits.toCharArray()) lock.pinPad.digitKeys[c - '0'].performClick();
        idle(0);
    }

    static void title(LockActivity lock, int id) {
        assertEquals(lock.getString(id), lock.titleView.getText().toString());
    }

    /** The seconds left that the lockout countdown shows. */
    static int seconds(LockActivity lock) {
        // Strips every non-digit, so a countdown message showing 27 seconds parses to 27.
        return Integer.parseInt(lock.errorView.getText().toString().replaceAll("\\D", ""));
    }

    static void error(LockActivity lock, String text) {
        assertEquals(text, lock.errorView.getText().toString());
    }

    // ---- job 2: PIN setup

    @Test
    public void pinSetupTakesTwoMatchingEntriesAndStoresASaltedHash() throws Exception {
        // With no usable sensor and no stored PIN, the screen opens straight on PIN setup.
        biometrics(false);
        LockActivity lock = lock(null).get();
        title(lock, R.string.pin_setup_title);

        tap(lock, "1357");
        title(lock, R.string.pin_confirm_title);
        // A mismatched confirmation shows the error and goes back to the first entry, so the next
        // two taps are a fresh entry and its confirmation.
        tap(lock, "1358");
        error(lock, lock.getString(R.string.pin_mismatch));
        title(lock, R.string.pin_setup_title);

        tap(lock, "1357");
        tap(lock, "1357");
        // The test gives the looper 300 ms before it expects the activity to be finishing.
        idle(300);
        ShadowActivity shadow = shadowOf(lock);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Defaulting to true makes a missing extra fail the check.
        assertFalse(shadow.getResultIntent().getBooleanExtra("com.bellelin.app.ACCESS_RESET", true));
        assertTrue(AppLock.getInstance(app).unlocked);
        byte[] salt = PinCrypto.decode(prefs.getString("pin_salt"));
        assertEquals(16, salt.length);
        // Real setup stores 210000 rounds, against the 1000 storePin uses.
        assertEquals(210000, prefs.getInt("pin_iterations", 0));
        assertTrue(PinCrypto.verify("1357", salt, PinCrypto.decode(prefs.getString("pin_hash")), 210000));
    }

    // ---- job 3: PIN unlock and lockout

    @Test
    public void pinUnlockCountsWrongEntriesAndAcceptsTheRightOne() throws Exception {
        biometrics(false);
        storePin("2468");
        LockActivity lock = lock(null).get();
        title(lock, R.string.pin_unlock_title);

        tap(lock, "1111");
        // One wrong entry leaves 4 attempts, because the fifth failure starts the lockout; the
        // count is persisted and the dots are emptied for the next try.
        error(lock, lock.getString(R.string.pin_wrong_with_attempts, "4"));
        assertEquals(1, prefs.getInt("pin_failures", 0));
        assertEquals(0, lock.pinDots.filledCount);

        tap(lock, "2468");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // A correct entry resets the persisted failure count to 0.
        assertEquals(0, prefs.getInt("pin_failures", 0));
    }

    @Test
    public void fifthFailureLocksOutWithACountdownThatSurvivesARestart() throws Exception {
        biometrics(false);
        storePin("2468");
        LockActivity lock = lock(null).get();
        for (int i = 0; i < 5; i++) tap(lock, "0000");
        title(lock, R.string.pin_lockout_title);
        // The fifth failure starts a 30 s lockout and disables the pad keys, so the correct PIN
        // tapped next is ignored.
        error(lock, lock.getString(R.string.pin_lockout_seconds, "30"));
        assertFalse(lock.pinPad.digitKeys[2].isEnabled());
        tap(lock, "2468");
        assertFalse(lock.isFinishing());

        // The lockout runs on the wall clock, which the looper's clock does not move.
        Thread.sleep(1100);
        // The sleep moves the wall clock past one second, and the idle then fires the countdown
        // tick, so the shown value drops below 30 but stays above 20.
        idle(1000);
        int shown = seconds(lock);
        assertTrue(shown < 30 && shown > 20);

        // The app restarts: the lockout goes on where it was.
        lock.finish();
        // Dropping the process-wide singletons makes the next getInstance read prefs afresh, as a
        // new process would; only the persisted lockout end carries over.
        PrefsStore.instance = null;
        AppLock.instance = null;
        prefs = PrefsStore.getInstance(app);
        LockActivity again = lock(null).get();
        title(again, R.string.pin_lockout_title);
        // The restarted screen resumes from the stored end time rather than starting 30 s again,
        // so it shows no more than before.
        assertTrue(seconds(again) <= shown && seconds(again) > 0);

        // The rest of the 30 s pass.
        prefs.setPinLockoutUntil(System.currentTimeMillis());
        // With the stored end set to now, the next one-second tick finds the lockout over and
        // restores the unlock title and the enabled keys.
        idle(1000);
        title(again, R.string.pin_unlock_title);
        assertTrue(again.pinPad.digitKeys[2].isEnabled());
        tap(again, "2468");
        assertTrue(again.isFinishing());
    }

    // ---- job 4: biometrics

    @Test
    public void biometricPromptSuccessUnlocks() throws Exception {
        storePin("2468");
        prefs.putBoolean("biometric_enabled", true);
        // With biometric_enabled on and a PIN stored, the screen opens a biometric prompt at once
        // and offers the PIN as the secondary action.
        LockActivity lock = lock(null).get();
        assertEquals(View.VISIBLE, lock.primaryAction.getVisibility());
        assertEquals(lock.getString(R.string.action_use_app_pin), lock.secondaryAction.getText().toString());
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());

        // The shadow completes the open prompt, and idle(0) delivers the callback, which finishes
        // with RESULT_OK and marks the shared AppLock unlocked.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(0);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(AppLock.getInstance(app).unlocked);
    }

    @Test
    public void negativeButtonFallsBackToPinAndChangedEnrolmentTurnsBiometricsOff() throws Exception {
        storePin("2468");
        prefs.putBoolean("biometric_enabled", true);
        LockActivity lock = lock(null).get();
        // 13 is the platform's negative-button error code, here for the "Use app PIN" button; the
        // screen drops to PIN entry and stays open.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(13, "Use app PIN");
        idle(0);
        title(lock, R.string.pin_unlock_title);
        assertFalse(lock.isFinishing());

        // A new fingerprint was enrolled: the key is gone and the PIN must be used.
        AndroidKeyStoreProvider.enrolmentChanged();
        // Opening after the key was invalidated switches biometric_enabled off in prefs and shows
        // the reason on the PIN screen.
        LockActivity changed = lock(null).get();
        assertFalse(prefs.getBoolean("biometric_enabled"));
        title(changed, R.string.pin_unlock_title);
        error(changed, changed.getString(R.string.biometric_changed_use_pin));
    }

    @Test
    public void pinUnlockOffersBiometricsOnce() throws Exception {
        storePin("2468");
        LockActivity lock = lock(null).get();
        // A PIN unlock while biometrics are off and never declined shows the offer dialog instead
        // of finishing, so the screen waits for an answer.
        tap(lock, "2468");
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(lock.getString(R.string.biometric_migrate_title), offer.controller.titleView.getText().toString());
        assertFalse(lock.isFinishing());

        // Accepting turns biometrics on, dismisses the dialog and then finishes.
        offer.controller.positiveButton.performClick();
        idle(0);
        assertTrue(prefs.getBoolean("biometric_enabled"));
        assertFalse(offer.isShowing());
        assertTrue(lock.isFinishing());

        // Offered again while off and not declined; "Not now" records the refusal.
        prefs.putBoolean("biometric_enabled", false);
        LockActivity next = lock(null).get();
        tap(next, "2468");
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button stores biometric_declined and still completes the unlock.
        second.controller.negativeButton.performClick();
        idle(0);
        assertTrue(prefs.getBoolean("biometric_declined"));
        assertTrue(next.isFinishing());
    }

    @Test
    public void deviceCredentialResetAndBack() throws Exception {
        // No PIN, sensor usable: biometrics are switched on and the screen lock is the fallback.
        LockActivity lock = lock(null).get();
        assertTrue(prefs.getBoolean("biometric_enabled"));
        assertEquals(lock.getString(R.string.action_use_device_credential), lock.secondaryAction.getText().toString());
        // The secondary action starts a prompt for the device credential; once the shadow
        // completes it, the screen finishes.
        lock.secondaryAction.performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(0);
        assertTrue(lock.isFinishing());

        LockActivity reset = lock(null).get();
        // The reset action returns ACCESS_RESET true; defaulting to false makes a missing extra
        // fail.
        reset.resetAction.performClick();
        assertTrue(shadowOf(reset).getResultIntent().getBooleanExtra("com.bellelin.app.ACCESS_RESET", false));

        // Back: the plain lock cannot be left; a PIN task is cancelled.
        LockActivity plain = lock(null).get();
        plain.onBackPressed();
        assertFalse(plain.isFinishing());
        LockActivity task = lock("setup_pin").get();
        task.onBackPressed();
        assertTrue(task.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(task).getResultCode());
    }

    // ---- job 5: the page's lock calls

    @Test
    public void pageLockCallsThroughTheBridge() throws Exception {
        biometrics(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.webViewClient.onPageFinished(main.webView, "https://portal.example/home");
        // The token must be passed to every bridge call; the calls go straight to the bridge
        // object, not through JavaScript.
        String token = main.jsBridge.token();
        // The whole JSON string is compared, so key order and spacing matter.
        assertEquals("{\"configured\":false,\"biometricEnabled\":false}", main.jsBridge.pinStatus(token));

        // enablePin sets no PIN itself: after the looper runs, MainActivity starts LockActivity
        // for a result with the setup_pin task.
        main.jsBridge.enablePin(token);
        idle(0);
        LockActivity setup = runLockTask(main, "setup_pin");
        title(setup, R.string.pin_setup_title);
        tap(setup, "9753");
        tap(setup, "9753");
        idle(300);
        // Handing the result back makes MainActivity evaluate JavaScript that dispatches the pin
        // event with action enable and ok true.
        finishLockTask(main, setup);
        assertTrue(shadowOf(main.webView).getLastEvaluatedJavascript().contains(
                "'splus:pin',{detail:{\"action\":\"enable\",\"ok\":true"));
        assertEquals("{\"configured\":true,\"biometricEnabled\":false}", main.jsBridge.pinStatus(token));

        // disablePin first needs the PIN confirmed through a verify_pin lock task, and only after
        // that succeeds is the PIN no longer configured.
        main.jsBridge.disablePin(token);
        idle(0);
        LockActivity verify = runLockTask(main, "verify_pin");
        title(verify, R.string.pin_unlock_title);
        tap(verify, "9753");
        finishLockTask(main, verify);
        assertTrue(shadowOf(main.webView).getLastEvaluatedJavascript().contains("\"action\":\"disable\",\"ok\":true"));
        assertEquals("{\"configured\":false,\"biometricEnabled\":false}", main.jsBridge.pinStatus(token));

        // Biometrics from the page's settings: the prompt confirms, the page hears splus:biometric.
        biometrics(true);
        // enableBiometric opens the prompt without any lock activity, and its success is reported
        // to the page as the biometric event.
        main.jsBridge.enableBiometric(token);
        idle(0);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(0);
        assertTrue(shadowOf(main.webView).getLastEvaluatedJavascript().contains(
                "'splus:biometric',{detail:{\"action\":\"enable\",\"ok\":true"));
        main.jsBridge.markBiometricOfferSeen(token);
        idle(0);
        // contains is used because the status may carry more fields than these; offerSeen reflects
        // the markBiometricOfferSeen call just made.
        assertTrue(main.jsBridge.biometricStatus(token).contains("\"enabled\":true,\"chosen\":true,\"pinConfigured\":false,\"offerSeen\":true"));
        // disableBiometric answers at once with the new status.
        assertTrue(main.jsBridge.disableBiometric(token).contains("\"enabled\":false"));

        // Signed in, then locked by the page: the lock screen opens; signed out, it is disarmed.
        main.jsBridge.onAuthenticated(token);
        main.jsBridge.lockApp(token);
        idle(0);
        // After onAuthenticated, lockApp starts the plain lock screen, so its intent carries no
        // task extra.
        assertNull(nextLockIntent(main).getStringExtra(TASK));
        main.jsBridge.onSignedOut(token);
        idle(0);
        // onSignedOut disarms the lock, so the shared AppLock reports unlocked again.
        assertFalse(AppLock.getInstance(app).isLocked());
    }

    @Test
    public void pageLockAppOnALockNotArmedKeepsThePageOnceArmed() {
        // The launcher intent gives a normal cold start, and the page calls lockApp before any
        // sign-in.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.bellelin.app", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        main.webViewClient.onPageFinished(main.webView, "https://portal.example/home");
        String token = main.jsBridge.token();
        main.jsBridge.lockApp(token);
        idle(0);
        // With the lock not armed yet, lockApp shows no lock screen.
        assertFalse(main.lockScreenShowing);
        main.jsBridge.onAuthenticated(token);
        idle(0);
        // Once onAuthenticated arms it, a later page commit still shows the web content and the
        // lock stays off, so arming alone does not lock the current session.
        main.webViewClient.onPageCommitVisible(main.webView, "https://portal.example/inbox");
        assertEquals(View.VISIBLE, main.webContainer.getVisibility());
        assertFalse(AppLock.getInstance(app).isLocked());
    }

    static Intent nextLockIntent(MainActivity main) {
        ShadowActivity.IntentForResult next;
        // Skips other activities started for a result; it depends on a lock launch being in the
        // queue.
        do next = shadowOf(main).getNextStartedActivityForResult();
        while (!LockActivity.class.getName().equals(next.intent.getComponent().getClassName()));
        return next.intent;
    }

    static LockActivity runLockTask(MainActivity main, String task) {
        Intent started = nextLockIntent(main);
        assertEquals(task, started.getStringExtra(TASK));
        // Building from the very intent MainActivity started gives the lock screen the same task
        // extra.
        return Robolectric.buildActivity(LockActivity.class, started).setup().get();
    }

    static void finishLockTask(MainActivity main, LockActivity lock) {
        assertTrue(lock.isFinishing());
        // Delivers the lock's result code and data to MainActivity as the system would; idle then
        // runs what MainActivity posts in response.
        shadowOf(main).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        idle(0);
    }
}
