/*
 * Tests the rules beneath the update jobs one at a time: manifest parsing in UpdateInfo, the
 * redirect and size checks of SelfHostedUpdater.fetchManifest, the hex rule of VersionChecker,
 * snoozing, failed and replaced downloads, and ApkUpdater.verifyApk. It uses UpdateJobsTest's
 * static HTTPS server, routes and helpers, so setUp and tearDown repeat that class's start and
 * stop of the shared server. Several cases call the updaters' static or instance methods directly,
 * without an activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static unnamed.UpdateJobsTest.SIGNER;
import static unnamed.UpdateJobsTest.drain;
import static unnamed.UpdateJobsTest.manifest;
import static unnamed.UpdateJobsTest.publishApk;
import static unnamed.UpdateJobsTest.routes;
import static unnamed.UpdateJobsTest.start;

import android.content.SharedPreferences;
import android.view.View;

import com.bellelin.app.R;
import com.bellelin.app.TestHttps;
import com.bellelin.app.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest, version-file, snooze and APK verification rules the update jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    /**
     * A 64-digit hash in upper case, AB then 62 zeros; parsing is expected to lower-case it, and
     * dropping its first two digits makes it too short to accept.
     */
    static final String SHA = "AB" + "0".repeat(62);

    @Before
    public void setUp() throws Exception {
        ApkUpdater.instance = null;
        routes.clear();
        // Starts the shared server with the standard routes handler; the replacement test below
        // swaps it for its own.
        UpdateJobsTest.startServer();
    }

    @After
    public void tearDown() {
        UpdateJobsTest.server.stop(0);
    }

    /**
     * Adds fields after versionCode 7 and the hash; a field may repeat one of those keys, and the
     * tests expect the later value to count, e.g. versionCode 0 rejects the manifest.
     */
    static UpdateInfo parse(String fields) throws Exception {
        return UpdateInfo.parse(new JSONObject("{\"versionCode\":7,\"sha256\":\"" + SHA + "\"," + fields + "}"));
    }

    @Test
    public void manifestNeedsCodeHttpsUpdateHostAndFullSha() throws Exception {
        String url = "\"apkUrl\":\"https://updates.vendor.example/a.apk\"";
        // A plain-string releaseNotes lands in releaseNotesFa; minSupportedVersionCode 7 forces
        // the update for an installed code of 6 but not for 7.
        UpdateInfo ok = parse(url + ",\"releaseNotes\":\"Notes\",\"minSupportedVersionCode\":7");
        assertEquals("ab" + "0".repeat(62), ok.sha256);
        assertEquals("Notes", ok.releaseNotesFa);
        assertTrue(ok.isForceUpdate(6)); // below minSupportedVersionCode
        assertFalse(ok.isForceUpdate(7));
        // Each bad field makes parse return null rather than throw: versionCode 0, a 62-digit
        // hash, sizeBytes of 513 << 20 = 537919488 bytes, and an http URL.
        assertNull(parse(url + ",\"versionCode\":0"));
        assertNull(parse(url + ",\"sha256\":\"" + SHA.substring(2) + "\""));
        assertNull(parse(url + ",\"sizeBytes\":" + (513L << 20)));
        assertNull(parse("\"apkUrl\":\"http://vendor.example/a.apk\""));
        // The host must match exactly: a host that only ends with the allowed name is refused,
        // while scheme and host compare without regard to case.
        assertFalse(UpdateInfo.isValidApkUrl("https://evilvendor.example/a.apk"));
        assertTrue(UpdateInfo.isValidApkUrl("HTTPS://Vendor.Example/apk/version.json"));
    }

    @Test
    public void manifestFetchRechecksRedirectsAndCapsSize() throws Exception {
        // A same-host redirect is followed, and the body of the target is returned.
        routes.put("/apk/version.json", "302 /apk/v2.json".getBytes());
        routes.put("/apk/v2.json", "{\"versionCode\":1}".getBytes());
        assertEquals("{\"versionCode\":1}", SelfHostedUpdater.fetchManifest());
        // A redirect to another host fails with "untrusted manifest URL", so each hop is checked
        // again, not only the first URL.
        routes.put("/apk/v2.json", "302 https://app.example/apk/v3.json".getBytes());
        assertFetchFails("untrusted manifest URL");
        // 64 KiB plus one byte, 65537 bytes, is over the cap and fails with "manifest too large".
        routes.put("/apk/v2.json", " ".repeat(64 * 1024 + 1).getBytes());
        assertFetchFails("manifest too large");
    }

    /**
     * Passes only if fetchManifest throws an IOException with exactly this message; fail() throws
     * an AssertionError, which the catch doesn't take.
     */
    static void assertFetchFails(String message) {
        try {
            SelfHostedUpdater.fetchManifest();
            fail();
        } catch (IOException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void versionFileMustBeHex() throws Exception {
        // Mixed-case hex is returned as it came; a dotted version and a missing file both give
        // null instead of an exception.
        routes.put("/version.json", "{\"version\":\"1a2B\"}".getBytes());
        assertEquals("1a2B", VersionChecker.fetchLatestVersion());
        routes.put("/version.json", "{\"version\":\"1.2.3\"}".getBytes());
        assertNull(VersionChecker.fetchLatestVersion());
        routes.remove("/version.json");
        assertNull(VersionChecker.fetchLatestVersion()); // 404
    }

    @Test
    public void snoozeHoldsOptionalUpdatesButNotMandatoryOnes() throws Exception {
        byte[] apk = publishApk(7, "com.bellelin.app", SIGNER);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("splus_update", 0);
        // Snoozes version 7 for one more hour; commit writes synchronously, so the value is stored
        // before start reads it.
        prefs.edit().putLong("snooze_version", 7).putLong("snooze_until", System.currentTimeMillis() + 3600_000L).commit();
        routes.put("/apk/version.json", manifest(7, apk, "").getBytes());
        MainActivity activity = start();
        assertNull(activity.updateDialog);
        activity.checkForUpdate(); // as on resume: still snoozed
        drain(activity.updateManager.selfHostedUpdater.executor);
        assertNull(activity.updateDialog);
        // A snooze_until of 0 lies in the past, so the next check offers the update again.
        prefs.edit().putLong("snooze_until", 0).commit();
        activity.checkForUpdate();
        drain(activity.updateManager.selfHostedUpdater.executor);
        assertTrue(activity.updateDialog.dialog.isShowing());

        // The snooze is renewed, but the manifest now marks the update mandatory, so the offer
        // still shows.
        prefs.edit().putLong("snooze_until", System.currentTimeMillis() + 3600_000L).commit();
        routes.put("/apk/version.json", manifest(7, apk, ",\"mandatory\":true").getBytes());
        activity = start();
        ApkUpdateDialog dialog = activity.updateDialog;
        assertTrue(dialog.dialog.isShowing());
        assertEquals(activity.getString(R.string.apk_update_intro_required), dialog.bodyView.getText().toString());
        assertEquals(View.GONE, dialog.dialog.controller.negativeButton.getVisibility()); // no Later
        long until = prefs.getLong("snooze_until", 0);
        // Dismissing a mandatory offer must leave snooze_until as it was.
        dialog.dismissAndSnooze();
        assertEquals(until, prefs.getLong("snooze_until", 0)); // not snoozed again
    }

    @Test
    public void failedDownloadsShowTheirReason() throws Exception {
        byte[] apk = publishApk(7, "com.bellelin.app", SIGNER);
        routes.put("/apk/version.json", manifest(7, apk, "").getBytes());
        // The bit is flipped after manifest() took the hash, and routes holds this same array, so
        // the served bytes change while the manifest's hash stays the same.
        apk[apk.length - 1] ^= 1; // the served file no longer matches the manifest's SHA-256
        MainActivity activity = start();
        ApkUpdateDialog dialog = activity.updateDialog;
        dialog.dialog.controller.positiveButton.performClick();
        // The checksum failure should leave the error state 5 with the checksum message.
        drain(ApkUpdater.instance.executor);
        assertEquals(5, dialog.state);
        assertEquals(activity.getString(R.string.apk_update_error_checksum), dialog.bodyView.getText().toString());
        assertEquals(0, ApkUpdater.instance.updatesDir().list().length); // the .part is gone

        routes.remove("/apk/splus-7.apk"); // Retry: every attempt gets a 404
        int before = UpdateJobsTest.apkRequests;
        dialog.dialog.controller.positiveButton.performClick();
        drain(ApkUpdater.instance.executor);
        // One click gives three requests: the test expects the download to be tried three times
        // before it reports a network error.
        assertEquals(3, UpdateJobsTest.apkRequests - before);
        assertEquals(activity.getString(R.string.apk_update_error_network), dialog.bodyView.getText().toString());
    }

    @Test
    public void aDownloadForAnotherVersionStopsTheRunningOne() throws Exception {
        // Both versions are published so their archive info and routes exist; the handler below
        // serves the arrays directly.
        byte[] apk7 = publishApk(7, "com.bellelin.app", SIGNER), apk8 = publishApk(8, "com.bellelin.app", SIGNER);
        ApkUpdater updater = new ApkUpdater(RuntimeEnvironment.getApplication());
        File done7 = new File(updater.updatesDir(), "splus-7.apk");
        CountDownLatch halfSent = new CountDownLatch(1), rest = new CountDownLatch(1);
        // Starts true, so the assertion also fails if the request for 8 never reaches the server.
        boolean[] sevenFinished = {true};
        // The shared server is replaced by one that stalls; tearDown stops this replacement.
        UpdateJobsTest.server.stop(0);
        UpdateJobsTest.server = TestHttps.start(exchange -> {
            boolean seven = exchange.getRequestURI().getPath().endsWith("-7.apk");
            byte[] body = seven ? apk7 : apk8;
            // When 8 is requested, records whether 7 had already been completed and saved.
            if (!seven) sevenFinished[0] = done7.exists();
            exchange.sendResponseHeaders(200, body.length);
            try {
                // Half of each body is sent and flushed; for 7 the handler then waits until the
                // test releases it.
                exchange.getResponseBody().write(body, 0, body.length / 2);
                exchange.getResponseBody().flush();
                if (seven) {
                    halfSent.countDown();
                    // The wait is bounded at 30 seconds so a stuck test can't hold the server
                    // thread for ever.
                    rest.await(30, TimeUnit.SECONDS);
                }
                exchange.getResponseBody().write(body, body.length / 2, body.length - body.length / 2);
            } catch (IOException | InterruptedException e) {
                // the client stopped reading
            }
            exchange.close();
        });
        // This updater has no activity; startDownload queues the work on its executor.
        updater.startDownload(UpdateInfo.parse(new JSONObject(manifest(7, apk7, ""))));
        assertTrue(halfSent.await(30, TimeUnit.SECONDS));
        UpdateInfo info8 = UpdateInfo.parse(new JSONObject(manifest(8, apk8, "")));
        updater.startDownload(info8); // a newer offer while 7 is still arriving
        // The rest of 7 is released only after 8 was asked for, so 7 could finish only if it had
        // not been stopped.
        rest.countDown();
        drain(updater.executor);
        assertFalse(sevenFinished[0]); // 7 stopped before 8 began
        // State 4 is the ready state, as in UpdateJobsTest, and the saved file has all of version
        // 8's bytes.
        assertEquals(4, updater.state);
        assertEquals(apk8.length, updater.apkFileFor(info8).length());
    }

    @Test
    public void verificationChecksHashPackageVersionAndSigner() throws Exception {
        ApkUpdater updater = new ApkUpdater(RuntimeEnvironment.getApplication());
        // verify returns null when every check passes, or a short code for the failure; each case
        // changes one input from the passing one: tampered bytes, another package, code 6, or
        // another signer.
        assertNull(verify(updater, 7, "com.bellelin.app", SIGNER, false));
        assertEquals("checksum", verify(updater, 7, "com.bellelin.app", SIGNER, true));
        assertEquals("package", verify(updater, 7, "com.example.other", SIGNER, false));
        assertEquals("not_newer", verify(updater, 6, "com.bellelin.app", SIGNER, false));
        assertEquals("signature", verify(updater, 7, "com.bellelin.app", "3082deadbeef", false));
    }

    /**
     * Writes the APK straight to its final file name, skipping the download, then runs verifyApk
     * on it; tamper flips the last bit only after the manifest has recorded the hash.
     */
    static String verify(ApkUpdater updater, long code, String pkg, String signer, boolean tamper) throws Exception {
        byte[] apk = publishApk(code, pkg, signer);
        UpdateInfo info = UpdateInfo.parse(new JSONObject(manifest(code, apk, "")));
        File file = updater.apkFileFor(info);
        // The updates folder may not exist yet in a fresh test, so it is created first.
        file.getParentFile().mkdirs();
        if (tamper) apk[apk.length - 1] ^= 1;
        Files.write(file.toPath(), apk);
        return updater.verifyApk(info, file);
    }
}
