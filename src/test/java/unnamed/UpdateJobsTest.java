/*
 * Drives the app's update flows end to end against a local HTTPS server: the self-hosted manifest
 * check and its offer dialog, the APK download with verification, Save, Install and Later, the
 * Play store path through FakeAppUpdateManager, and the web build check that compares a page's
 * build with /version.json. The static routes map, server and helpers here are shared with
 * UpdateRulesTest. Each test clears ApkUpdater.instance and the routes and starts a fresh server,
 * which tearDown stops. Before asserting, tests call drain so queued executor work and its
 * main-thread replies have run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;
import com.bellelin.app.ui.PinPadView;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.sun.net.httpserver.HttpsServer;
import com.bellelin.app.TestHttps;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

/** Issue 8: the self-hosted check, offer and download, the Play path and the web build check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * Hex string given by publishApk as the installed app's only signature; an APK published with
     * this same string matches the signer check, and any other string makes verification report
     * "signature".
     */
    static final String SIGNER = "3082010a0282010100c0ffee";
    /** Path -> body, or "302 <location>" for a redirect; the hosts file maps the update hosts here. */
    static final Map<String, byte[]> routes = new HashMap<>();
    /**
     * Replaced by startServer before each test and stopped after it; one UpdateRulesTest case
     * swaps in its own handler for the same field.
     */
    static HttpsServer server;
    /**
     * Counts every request for a path ending in .apk, 404s included, and is never reset, so tests
     * compare a before and after value.
     */
    static int apkRequests;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton means the download started in this test creates its own updater,
        // and ApkUpdater.instance then refers to that one.
        ApkUpdater.instance = null;
        routes.clear();
        startServer();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    static void startServer() throws Exception {
        server = TestHttps.start(exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Counted before the route lookup, so requests that end in a 404 are counted too.
            if (path.endsWith(".apk")) apkRequests++;
            byte[] body = routes.get(path);
            String text = body == null ? "" : new String(body);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else if (text.startsWith("302 ")) {
                // substring(4) drops the "302 " prefix, leaving a relative path or a full URL.
                exchange.getResponseHeaders().add("Location", text.substring(4));
                // A length of -1 tells HttpServer that no body follows.
                exchange.sendResponseHeaders(302, -1);
            } else {
                // The exact length is sent first, then the bytes; every branch ends at the shared
                // close below.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
    }

    /**
     * Serves a zip standing for the APK. Robolectric's parser gives no signers, so the package data
     * is registered for the .part and final file names, and the installed app gets SIGNER.
     */
    static byte[] publishApk(long versionCode, String pkg, String signer) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // A tiny zip with one manifest entry; only its bytes matter, for the size and SHA-256,
            // while package and version come from the archive info registered below.
            zip.write(("<manifest package=\"" + pkg + "\" versionCode=\"" + versionCode + "\"/>").getBytes());
        }
        byte[] apk = buf.toByteArray();
        // Served at /apk/splus-<code>.apk, the same path that manifest() writes into apkUrl.
        routes.put("/apk/splus-" + versionCode + ".apk", apk);
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.setLongVersionCode(versionCode);
        archive.signingInfo = signing(signer);
        // updatesDir is taken from a throwaway ApkUpdater, so the registered paths are those the
        // real updater writes to.
        File dir = new ApkUpdater(ctx).updatesDir();
        PackageManager pm = ctx.getPackageManager();
        // Both the in-progress .part name and the final name are registered, so archive info is
        // found whichever of the two paths is read.
        shadowOf(pm).setPackageArchiveInfo(new File(dir, "splus-" + versionCode + ".apk.part").getPath(), archive);
        shadowOf(pm).setPackageArchiveInfo(new File(dir, "splus-" + versionCode + ".apk").getPath(), archive);
        // The installed app always gets SIGNER, so a signer mismatch can only come from the signer
        // argument.
        shadowOf(pm).getInternalMutablePackageInfo(ctx.getPackageName()).signingInfo = signing(SIGNER);
        return apk;
    }

    static SigningInfo signing(String hex) {
        SigningInfo info = new SigningInfo();
        // Wraps the hex string as the one signature of the SigningInfo, set through its
        // Robolectric shadow.
        shadowOf(info).setSignatures(new Signature[] {new Signature(hex)});
        return info;
    }

    /**
     * Builds the JSON the self-hosted updater reads: sha256 is the lowercase hex digest of the
     * given bytes, sizeBytes is their length, versionName is "1.0." plus the code (1.0.7 for 7),
     * and extra is pasted just before the closing brace, so it must start with a comma, e.g.
     * ",\"mandatory\":true".
     */
    static String manifest(long versionCode, byte[] apk, String extra) throws Exception {
        StringBuilder sha = new StringBuilder();
        // %02x keeps leading zeros, so each of the 32 digest bytes gives two digits and the hash
        // is always 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) sha.append(String.format("%02x", b));
        return "{\"versionCode\":" + versionCode + ",\"versionName\":\"1.0." + versionCode + "\",\"apkUrl\":"
                + "\"https://vendor.example/apk/splus-" + versionCode + ".apk\",\"sha256\":\"" + sha
                + "\",\"sizeBytes\":" + apk.length + ",\"releaseNotes\":{\"en\":\"Fixes\"}" + extra + "}";
    }

    /** Runs what the executor holds, then what it posted to the main thread. */
    static void drain(ExecutorService executor) throws Exception {
        // The first idle runs main-thread posts that may queue executor work; the empty task then
        // returns once the executor reaches it, within 30 seconds or the test fails; the last idle
        // delivers what that work posted back.
        shadowOf(Looper.getMainLooper()).idle();
        executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs the activity through create, start and resume; the drain then waits for the
     * self-hosted updater's work, so callers see the start-up check's outcome.
     */
    static MainActivity start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.bellelin.app", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        drain(activity.updateManager.selfHostedUpdater.executor);
        return activity;
    }

    @Test
    public void startCheckOffersTheNewerManifestVersion() throws Exception {
        routes.put("/apk/version.json", manifest(7, publishApk(7, "com.bellelin.app", SIGNER), "").getBytes());
        activity = start();
        UpdateFlow flow = activity.updateManager;
        // With no store install source set, the test expects the self-hosted updater to be the one
        // in use.
        assertSame(flow.selfHostedUpdater, flow.activeUpdater);
        assertEquals(7, flow.availableUpdate.versionCode);
        ApkUpdateDialog dialog = activity.updateDialog;
        assertTrue(dialog.dialog.isShowing());
        // The optional form shows apk_update_intro; a mandatory update uses
        // apk_update_intro_required instead (see the snooze test in UpdateRulesTest).
        assertEquals(activity.getString(R.string.apk_update_intro), dialog.bodyView.getText().toString());
        // The notes shown are the "en" entry of releaseNotes in the manifest.
        assertEquals("Fixes", dialog.notesView.getText().toString());
    }

    @Test
    public void downloadVerifiesThenSavesInstallsAndSnoozes() throws Exception {
        byte[] apk = publishApk(7, "com.bellelin.app", SIGNER);
        routes.put("/apk/version.json", manifest(7, apk, "").getBytes());
        activity = start();
        ApkUpdateDialog dialog = activity.updateDialog;
        AlertDialogController buttons = dialog.dialog.controller;
        buttons.positiveButton.performClick(); // Download
        // The click creates ApkUpdater.instance; draining its executor lets the fetch and
        // verification finish.
        drain(ApkUpdater.instance.executor);
        // States seen in this test: 4 after a verified download, 6 after Save and 5 after the
        // failed Install.
        assertEquals(4, dialog.state); // ready
        // The expected text passes "100" through localizeDigits, so it matches whatever digits the
        // dialog shows for the locale.
        assertEquals(activity.getString(R.string.apk_update_percent, PinPadView.localizeDigits("100")),
                dialog.percentView.getText().toString());
        File file = ApkUpdater.instance.apkFileFor(activity.updateManager.availableUpdate);
        assertEquals(apk.length, file.length());
        // No .part left beside the final file means the download was moved to its final name once
        // it was complete.
        assertFalse(new File(file.getPath() + ".part").exists());

        buttons.neutralButton.performClick(); // Save
        assertEquals(6, dialog.state);
        assertEquals("Download/splus-7.apk", dialog.savedPath);
        buttons.positiveButton.performClick(); // Install
        assertEquals(5, dialog.state);
        // Under Robolectric, Install ends in the error state with the code install_unsupported.
        assertEquals("install_unsupported", dialog.errorCode);
        buttons.negativeButton.performClick(); // Later
        assertFalse(dialog.dialog.isShowing());
        assertNull(activity.updateDialog);
        // Later closes the dialog, clears the activity's field and writes the snooze into the
        // splus_update preferences.
        SharedPreferences prefs = activity.getSharedPreferences("splus_update", 0);
        assertEquals(7, prefs.getLong("snooze_version", -1));
        // The snooze covers version 7 for about a day; the test accepts any time more than 23
        // hours from now.
        assertTrue(prefs.getLong("snooze_until", 0) > System.currentTimeMillis() + 23 * 3600_000L);
    }

    @Test
    public void playInstallOffersTheStoreUpdate() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Marking the store as the installer makes the update manager choose its Play source
        // instead of the self-hosted one.
        shadowOf(ctx.getPackageManager()).setInstallSourceInfo(ctx.getPackageName(), "com.android.vending", "com.android.vending");
        activity = start();
        assertSame(activity.updateManager.playSource, activity.updateManager.activeUpdater);
        assertNull(activity.updateDialog); // the store answers: no update

        // The factory returns a FakeAppUpdateManager, and the test relies on it being the one the
        // app reads, so the change here is seen by the next start.
        FakeAppUpdateManager store = AppUpdateManagerFactory.create(ctx);
        store.setUpdateAvailable(7);
        // A second launch runs a new check, which the store now answers with version 7.
        activity = start();
        ApkUpdateDialog dialog = activity.updateDialog;
        assertTrue(dialog.dialog.isShowing());
        assertEquals(7, activity.updateManager.availableUpdate.versionCode);
        // The Play form of the dialog has no Save option.
        assertFalse(dialog.allowSave); // the Play form
        dialog.dialog.controller.positiveButton.performClick();
        // Accepting hands over to the store's immediate update flow, and the activity drops its
        // dialog.
        assertTrue(store.isImmediateFlowVisible());
        assertNull(activity.updateDialog);
    }

    /** Keeps the callback of the page's app-build read, which later scripts would overwrite. */
    @Implements(WebView.class)
    public static class BuildReadWebView extends ShadowWebView {
        /**
         * Static because the shadow instance can't be reached from the test; each matching script
         * overwrites it, so the latest read is kept.
         */
        static ValueCallback<String> buildRead;

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Only scripts containing app-build are caught; every call still goes on to the stock
            // shadow.
            if (script.contains("app-build")) buildRead = callback;
            super.evaluateJavascript(script, callback);
        }
    }

    /** An origin page finishes and answers the app-build read; the clock then moves 15 minutes. */
    Dialog pageBuild(String build) throws Exception {
        // Finishing a page on the origin makes the app run its build-read script.
        activity.webViewClient.onPageFinished(activity.webView, "https://portal.example/home");
        // The answer is wrapped in quotes because evaluateJavascript reports a string result as a
        // JSON string literal.
        BuildReadWebView.buildRead.onReceiveValue("\"" + build + "\"");
        // Waits for the checker's fetch of /version.json and its reply on the main thread.
        drain(activity.webVersionChecker.executor);
        // Moving the clock 15 minutes puts the next call past the gap the test expects between
        // checks.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        // Returns the latest dialog, which is the earlier one again when no new offer appeared.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    @Config(shadows = BuildReadWebView.class)
    public void webBuildCheckOffersANewBuildUntilDismissed() throws Exception {
        routes.put("/version.json", "{\"version\":\"b2c3\"}".getBytes());
        activity = start();
        // The page's build a1b2 differs from the server's b2c3, so an offer is shown.
        Dialog offer = pageBuild("a1b2");
        assertTrue(offer.isShowing());
        assertTrue(activity.webUpdateDialogShowing);
        // Cancelling counts as dismissing: b2c3 is stored as dismissed and the flag showing the
        // offer is cleared.
        offer.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.webUpdateDialogShowing);
        SharedPreferences prefs = activity.getSharedPreferences("splus_update", 0);
        assertEquals("b2c3", prefs.getString("dismissed_version", null));
        assertSame(offer, pageBuild("a1b2")); // not offered again

        // A newer server build, d4e5, isn't covered by the stored dismissal, so it is offered.
        routes.put("/version.json", "{\"version\":\"d4e5\"}".getBytes());
        AlertDialog next = (AlertDialog) pageBuild("a1b2");
        assertTrue(next.isShowing()); // checked again once 15 minutes passed
        next.controller.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting reloads the WebView once and leaves the stored dismissed version as it was.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertEquals("b2c3", prefs.getString("dismissed_version", null));
    }
}
