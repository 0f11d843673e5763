package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest, version-file, snooze and APK verification rules the update jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    static final String SHA = "AB" + "0".repeat(62);

    @Before
    public void setUp() throws Exception {
        ApkUpdater.instance = null;
        UpdateJobsTest.routes.clear();
        UpdateJobsTest.startServer();
    }

    @After
    public void tearDown() {
        UpdateJobsTest.server.stop(0);
    }

    static UpdateInfo parse(String fields) throws Exception {
        return UpdateInfo.parse(new JSONObject("{" + fields + "}"));
    }

    @Test
    public void manifestNeedsCodeHttpsUpdateHostAndFullSha() throws Exception {
        String url = "\"apkUrl\":\"https://updates.vendor.example/a.apk\"";
        UpdateInfo ok = parse("\"versionCode\":7," + url + ",\"sha256\":\"" + SHA + "\",\"releaseNotes\":\"Notes\",\"minSupportedVersionCode\":7");
        assertEquals("ab" + "0".repeat(62), ok.sha256);
        assertEquals("Notes", ok.releaseNotesFa);
        assertTrue(ok.isForceUpdate(6)); // below minSupportedVersionCode
        assertFalse(ok.isForceUpdate(7));
        assertNull(parse(url + ",\"sha256\":\"" + SHA + "\""));
        assertNull(parse("\"versionCode\":7," + url + ",\"sha256\":\"" + SHA.substring(2) + "\""));
        assertNull(parse("\"versionCode\":7," + url + ",\"sha256\":\"" + SHA + "\",\"sizeBytes\":" + (513L << 20)));
        assertNull(parse("\"versionCode\":7,\"apkUrl\":\"http://vendor.example/a.apk\",\"sha256\":\"" + SHA + "\""));
        assertFalse(UpdateInfo.isValidApkUrl("https://evilvendor.example/a.apk"));
        assertFalse(UpdateInfo.isValidApkUrl("https://app.example/apk/version.json"));
        assertTrue(UpdateInfo.isValidApkUrl("HTTPS://Vendor.Example/apk/version.json"));
    }

    @Test
    public void manifestFetchRechecksRedirectsAndCapsSize() throws Exception {
        UpdateJobsTest.routes.put("/apk/version.json", "302 /apk/v2.json".getBytes());
        UpdateJobsTest.routes.put("/apk/v2.json", "{\"versionCode\":1}".getBytes());
        assertEquals("{\"versionCode\":1}", SelfHostedUpdater.fetchManifest());
        UpdateJobsTest.routes.put("/apk/v2.json", "302 https://app.example/apk/v3.json".getBytes());
        assertFetchFails("untrusted manifest URL");
        byte[] big = new byte[64 * 1024 + 1];
        Arrays.fill(big, (byte) ' ');
        UpdateJobsTest.routes.put("/apk/v2.json", big);
        assertFetchFails("manifest too large");
    }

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
        UpdateJobsTest.routes.put("/version.json", "{\"version\":\"1a2B\"}".getBytes());
        assertEquals("1a2B", VersionChecker.fetchLatestVersion());
        UpdateJobsTest.routes.put("/version.json", "{\"version\":\"1.2.3\"}".getBytes());
        assertNull(VersionChecker.fetchLatestVersion());
        UpdateJobsTest.routes.remove("/version.json");
        assertNull(VersionChecker.fetchLatestVersion()); // 404
    }

    @Test
    public void snoozeHoldsOptionalUpdatesButNotMandatoryOnes() throws Exception {
        byte[] apk = UpdateJobsTest.publishApk(7, "com.bellelin.app", UpdateJobsTest.SIGNER);
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("splus_update", 0).edit().putLong("snooze_version", 7)
                .putLong("snooze_until", System.currentTimeMillis() + 3600_000L).commit();
        UpdateJobsTest.routes.put("/apk/version.json", UpdateJobsTest.manifest(7, apk, "").getBytes());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateJobsTest.drain(activity.updateManager.selfHostedUpdater.executor);
        assertNull(activity.updateDialog);
        assertEquals(7, activity.updateManager.selfHostedUpdater.callback.versionCode);

        UpdateJobsTest.routes.put("/apk/version.json", UpdateJobsTest.manifest(7, apk, ",\"mandatory\":true").getBytes());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateJobsTest.drain(activity.updateManager.selfHostedUpdater.executor);
        ApkUpdateDialog dialog = activity.updateDialog;
        assertTrue(dialog.dialog.isShowing());
        assertEquals(activity.getString(R.string.apk_update_intro_required), dialog.bodyView.getText().toString());
        assertEquals(View.GONE, dialog.dialog.controller.negativeButton.getVisibility()); // no Later
        dialog.dismissAndSnooze();
        assertEquals(7, ctx.getSharedPreferences("splus_update", 0).getLong("snooze_version", -1)); // unchanged
    }

    @Test
    public void verificationChecksHashPackageVersionAndSigner() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ApkUpdater updater = new ApkUpdater(ctx);
        assertEquals(null, verify(updater, 7, "com.bellelin.app", UpdateJobsTest.SIGNER, false));
        assertEquals("checksum", verify(updater, 7, "com.bellelin.app", UpdateJobsTest.SIGNER, true));
        assertEquals("package", verify(updater, 7, "com.example.other", UpdateJobsTest.SIGNER, false));
        assertEquals("not_newer", verify(updater, 6, "com.bellelin.app", UpdateJobsTest.SIGNER, false));
        assertEquals("signature", verify(updater, 7, "com.bellelin.app", "3082deadbeef", false));
    }

    static String verify(ApkUpdater updater, long code, String pkg, String signer, boolean tamper) throws Exception {
        byte[] apk = UpdateJobsTest.publishApk(code, pkg, signer);
        UpdateInfo info = UpdateInfo.parse(new JSONObject(UpdateJobsTest.manifest(code, apk, "")));
        File file = updater.apkFileFor(info);
        file.getParentFile().mkdirs();
        if (tamper) apk[apk.length - 1] ^= 1;
        Files.write(file.toPath(), apk);
        return updater.verifyApk(info, file);
    }
}
