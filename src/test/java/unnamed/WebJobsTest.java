/*
 * Exercises the page-facing parts of the main activity under Robolectric: the navigation client's
 * URL and request policy, page lifecycle hooks, system bar colours and insets, the token-gated
 * JsBridge calls, the upload chooser and the chrome client's popups, progress and permission
 * prompts. setUp builds the activity, takes its WebView, clients and bridge, then finishes a page
 * on the START origin so the bridge answers its token; bridge calls use that token unless a test
 * checks rejection. Work the bridge posts to the main thread is run with idle(), and started
 * intents are read back from the application or activity shadow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;
import com.bellelin.app.web.JsBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Issues 3 (jobs 4, 5), 5 and 6 (jobs 1, 3, 4, 5): the page's side of the app, driven as WebView and page drive it. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * Pages under this origin count as the app's own; the tests treat any other origin as foreign.
     */
    static final String START = "https://portal.example/";

    MainActivity activity;
    Application app;
    WebView web;
    SPlusNavigationClient client;
    JsBridge bridge;
    /**
     * The value the page must pass with each bridge call; a call with another value gets null or
     * is ignored.
     */
    String token;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the first test's folders as its roots; each test has new ones.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so access must be opened before its map can be
        // cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = activity.getApplication();
        web = activity.webView;
        client = activity.webViewClient;
        bridge = activity.jsBridge;
        token = bridge.token();
        activity.networkReachability.started = false;
        // Finishing and committing a page on START makes it the current document, which the bridge
        // gate requires; a finish on another origin closes the gate, as the gate test shows.
        client.onPageFinished(web, START + "home");
        client.onPageCommitVisible(web, START + "home");
        idle();
        // Empties the activity's queue of activities started during setup, so started() in a test
        // sees only that test's intents.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
    }

    static void idle() {
        // Runs main-thread tasks due within the next 500 ms, so posts with short delays run as
        // well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Only the URL and the main-frame flag vary; every request reports a user gesture, GET and no
     * headers.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    static int color(View view) {
        // The cast assumes the scrim's background is a plain ColorDrawable; any other drawable
        // makes it fail.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    Intent started() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // The application's queue is checked first, then the activity's, since intents are
        // expected to be started from either context.
        return i != null ? i : shadowOf(activity).getNextStartedActivity();
    }

    // ---- issue 3

    @Test
    public void navigationPolicyKeepsAppPagesAndRoutesTheRest() throws Exception {
        // Main frame: START pages and about:blank stay in the WebView, tel: leaves as an intent,
        // javascript: is refused with a toast, and http to another site is blocked and marks the
        // main frame as failed.
        assertFalse(client.shouldOverrideUrlLoading(web, request(START + "account", true)));
        assertFalse(client.shouldOverrideUrlLoading(web, request("about:blank", true)));
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:+301234", true)));
        assertEquals(Uri.parse("tel:+301234"), started().getData());
        assertTrue(client.shouldOverrideUrlLoading(web, request("javascript:alert(1)", true)));
        assertEquals(activity.getString(R.string.link_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(web, request("http://pay.example/3ds", true)));
        assertTrue(activity.mainFrameFailed);
        // Subframes: web schemes load, nothing leaves the app.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://maps.other.example/embed", false)));
        // A mailto link in a subframe is swallowed, and nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(web, request("mailto:a@b.example", false)));
        assertNull(started());

        // null lets the WebView load the START script normally; an http subresource from elsewhere
        // gets an empty body, so read() returns -1 at once.
        assertNull(client.shouldInterceptRequest(web, request(START + "app.js", false)));
        assertEquals(-1, client.shouldInterceptRequest(web, request("http://cdn.other.example/a.png", false)).getData().read());
        activity.mainFrameFailed = false;
        // A main-frame http request for the app's own host also marks failure, so the host alone
        // isn't enough without https.
        client.shouldInterceptRequest(web, request("http://portal.example/", true));
        assertTrue(activity.mainFrameFailed);
    }

    @Test
    public void pageLifecycleFeedsBridgeLoginAndRendererLoss() {
        // A session cookie for START is set before the page finishes; the test then expects
        // has_completed_login to be stored.
        android.webkit.CookieManager.getInstance().setCookie(START, "sid=1");
        web.loadUrl(START + "dash");
        client.onPageStarted(web, START + "dash", null);
        assertEquals(START + "dash", client.currentUrl);
        client.onPageFinished(web, START + "dash");
        assertTrue(activity.appLock.prefs.getBoolean("has_completed_login"));
        // Finishing a page also runs the script that passes the insets to the page.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("splus:insets"));

        // true tells the WebView that the renderer loss was handled; the activity is expected to
        // build a new WebView, show a toast and load the last URL in it.
        assertTrue(client.onRenderProcessGone(web, null));
        assertNotSame(web, activity.webView);
        assertEquals(activity.getString(R.string.renderer_reclaimed), ShadowToast.getTextOfLatestToast());
        assertEquals(START + "dash", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void systemBarsAndScrimsFollowBaseColoursAndInsets() {
        assertEquals(activity.getColor(R.color.web_background), color(activity.statusBarScrim));
        // The status bar is 84 px and the navigation bar 126 px: each scrim takes its bar's
        // height, and the WebView gets top and bottom margins of 84 and 126, so the page sits
        // between the bars.
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 84, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 126)).build();
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(insets);
        assertEquals(84, activity.statusBarScrim.getLayoutParams().height);
        assertEquals(126, activity.navigationBarScrim.getLayoutParams().height);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) activity.webView.getLayoutParams();
        assertEquals("0,84,0,126", margins.leftMargin + "," + margins.topMargin + "," + margins.rightMargin + "," + margins.bottomMargin);

        // A new web theme shows on the next gain of window focus, which repaints the navigation
        // scrim.
        activity.systemBarsController.webTheme = new BarColors(0xFF112233, 0xFF112233, false, false);
        activity.onWindowFocusChanged(true);
        assertEquals(0xFF112233, color(activity.navigationBarScrim));
    }

    // ---- issue 5

    @Test
    public void gateAnswersOnlyTheTokenOnATrustedDocument() {
        // The bridge answers only with the right token while the last finished page is on START;
        // after a checkout page on another origin, even the right token gets null.
        assertTrue(bridge.appInfo(token).contains("\"platform\":\"android\""));
        assertNull(bridge.appInfo("wrong"));
        client.onPageFinished(web, "https://pay.example/checkout");
        assertNull(bridge.appInfo(token));
    }

    @Test
    public void hapticRunsOnTheWebView() {
        int[] felt = {-1};
        // The subclass records the haptic constant; it replaces the activity's webView field
        // because the bridge is expected to use whatever that field holds.
        activity.webView = new WebView(activity) {
            @Override
            public boolean performHapticFeedback(int constant, int flags) {
                felt[0] = constant;
                return true;
            }
        };
        bridge.haptic(token, "confirm");
        // The wrong-token tick must not overwrite the CONFIRM recorded from the valid call.
        bridge.haptic("wrong", "tick");
        idle();
        assertEquals(HapticFeedbackConstants.CONFIRM, felt[0]);
    }

    @Test
    public void cameraAnswersAndRequest() {
        // With no camera and no permission granted, the id is null, both permission reads give
        // denied and no live camera is reported.
        assertEquals("{\"id\":null}", bridge.mainRearCamera(token));
        assertEquals("denied", bridge.cameraPermissionState(token));
        assertEquals("denied", bridge.hasCameraPermission(token));
        assertFalse(bridge.liveCameraAvailable(token));
        bridge.requestCameraPermission(token);
        idle();
        // The request reaches the activity as a runtime permission request for CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void pageColoursReachTheBarsUnlessAnOverlayShows() {
        SystemBarsController bars = activity.systemBarsController;
        // With the third flag false and the fourth true, only the light navigation bar appearance
        // is set.
        bridge.setSystemBarsAppearance(token, "#000000", "#ffffff", false, true);
        idle();
        assertEquals(0xFF000000, color(activity.statusBarScrim));
        assertEquals(0xFFFFFFFF, color(activity.navigationBarScrim));
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                activity.getWindow().getInsetsController().getSystemBarsAppearance());
        // A colour that doesn't parse resets the status colour to the web background and leaves
        // the navigation colour as it was.
        bridge.setStatusBarColor(token, "not-a-colour");
        idle();
        assertEquals(activity.getColor(R.color.web_background), bars.webTheme.statusBarColor);
        assertEquals(0xFFFFFFFF, bars.webTheme.navigationBarColor);

        // While an override scheme is set, the page's colours are still stored in webTheme, but
        // the scrim keeps its previous colour.
        bars.overrideScheme = new BarColors(1, 1, true, true);
        bridge.setNavBarColor(token, "#123456");
        idle();
        assertEquals(0xFF123456, bars.webTheme.navigationBarColor);
        assertEquals(0xFFFFFFFF, color(activity.navigationBarScrim));
    }

    @Test
    public void fullscreenSavesAndRestoresTheWindow() {
        // The orientation is saved first so the end of fullscreen can be checked against it.
        int before = activity.getRequestedOrientation();
        bridge.setFullscreen(token, true);
        idle();
        // Fullscreen forces sensor landscape and keeps the screen on; leaving it restores the
        // saved orientation, clears the flag and clears the fullscreen state.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        bridge.setFullscreen(token, false);
        idle();
        assertEquals(before, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertFalse(activity.systemBarsController.fullscreen);
    }

    /** The device's address book in runs: serves the rows the test chooses. */
    public static class ContactsStandIn extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the query and returns four fixed rows whose values are in the column order the
         * test expects: contact id, name, number.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            // Two rows share contact id 1 with one number, id 2 has only a blank number, and id 3
            // has no name.
            rows.addRow(new Object[]{1L, "Ann O'Neil", "555 1234"});
            rows.addRow(new Object[]{1L, "Ann", "555 1234"});
            rows.addRow(new Object[]{2L, "Bo", " "});
            rows.addRow(new Object[]{3L, null, "+30 210"});
            return rows;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsAskDeliverAndRead() {
        // Before any request the status is prompt; after a request with no answer it reads
        // blocked.
        assertEquals("prompt", bridge.contactsStatus(token));
        bridge.requestContacts(token);
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        assertEquals("blocked", bridge.contactsStatus(token));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A result of 0 is PERMISSION_GRANTED; the activity then tells the page through
        // __splusContactsResult.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("__splusContactsResult('{\"status\":\"granted\"}')"));
        assertEquals("granted", bridge.contactsStatus(token));
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        // Rows with the same id merge under the first name with one copy of the number, a contact
        // whose only number is blank is dropped, and a null name becomes empty.
        assertEquals("[{\"name\":\"Ann O'Neil\",\"numbers\":[\"555 1234\"]},{\"name\":\"\",\"numbers\":[\"+30 210\"]}]",
                bridge.readContacts(token));
    }

    @Test
    public void clipboardAndSharing() throws Exception {
        // Copied text is cut to 100000 characters, so 100001 loses one.
        bridge.copyToClipboard(token, "x".repeat(100_001));
        idle();
        assertEquals(100_000, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().length());

        bridge.shareText(token, "Title", "Look", "http://portal.example/x");
        idle();
        // Sharing starts a chooser; the send intent itself travels in its EXTRA_INTENT.
        Intent text = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look", text.getStringExtra(Intent.EXTRA_TEXT));

        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The upper-case MIME type still gives the .png extension; the file is written under
        // cache/shared and handed out through the FileProvider.
        bridge.shareBase64File(token, Base64.encodeToString(png, Base64.NO_WRAP), "IMAGE/PNG", "qr", "caption", "subject");
        idle();
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.bellelin.app.fileprovider/shared/qr.png", stream.toString());
        // 7 bytes, the whole decoded array, so the Base64 round trip loses nothing.
        assertEquals(7, new File(activity.getCacheDir(), "shared/qr.png").length());
        assertEquals("caption", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openAppSettingsOpensThisAppsDetails() {
        bridge.openAppSettings(token);
        idle();
        Intent settings = started();
        // The intent opens this app's own details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.bellelin.app", settings.getDataString());
    }

    // ---- issue 6

    @Test
    public void pageSavesGoToDownloads() {
        java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        // Registers a stream for the URI the test expects the first insert into Downloads to
        // return, so the written bytes can be read back.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), written);
        // The ../ prefix is removed and .pdf is added from the MIME type, giving report.pdf.
        bridge.saveBase64File(token, Base64.encodeToString("%PDF-1".getBytes(), Base64.NO_WRAP), "application/pdf", "../report");
        idle();
        assertEquals("%PDF-1", written.toString());
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("report.pdf", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals(activity.getString(R.string.download_saved_body, "report.pdf"), ShadowToast.getTextOfLatestToast());
        bridge.saveFailed(token, "big.zip");
        idle();
        assertEquals(activity.getString(R.string.download_failed_body, "big.zip"), ShadowToast.getTextOfLatestToast());
        // The save and the reported failure each leave one notification, two in all.
        assertEquals(2, shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());
    }

    static WebChromeClient.FileChooserParams params(boolean capture, int mode, String... types) {
        // Only the mode, accept types and capture flag vary; the title, filename hint and intent
        // are null.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return types; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void uploadChooserPicksCapturesAndCancels() throws Exception {
        // One slot for each of the three chooser callbacks.
        Uri[][] got = new Uri[3][];
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "cam.example";
        camera.activityInfo.name = "Cam";
        // A resolvable camera app makes the chooser offer a capture intent through
        // EXTRA_INITIAL_INTENTS.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        assertTrue(activity.webChromeClient.onShowFileChooser(web, value -> got[0] = value,
                params(false, WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, ".pdf", "image/png")));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // .pdf and image/png both reach the picker as MIME types, and MODE_OPEN_MULTIPLE allows
        // several picks.
        assertEquals(2, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES).length);
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertNotNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
        // The picked document's URI goes to the first callback.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.example/1")));
        assertEquals(Uri.parse("content://docs.example/1"), got[0][0]);

        // A second chooser cancels the first (null); the camera then writes its capture.
        got[1] = new Uri[0];
        activity.webChromeClient.onShowFileChooser(web, value -> got[1] = value, params(true, 0, "image/*"));
        activity.webChromeClient.onShowFileChooser(web, value -> got[2] = value, params(true, 0, "image/*"));
        // got[1] was set to an empty array first, so null proves the first callback was answered
        // with null.
        assertNull(got[1]);
        Uri target = activity.fileChooser.captureUri;
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Skips other started intents until the one that writes to captureUri.
        while (!target.equals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        assertTrue(target.toString().startsWith("content://com.bellelin.app.fileprovider/captures/"));
        // Gives the capture file one byte of content before the camera's result arrives.
        try (FileOutputStream out = new FileOutputStream(activity.fileChooser.captureFile)) {
            out.write(1);
        }
        // With no result intent, the chooser answers with the capture URI.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(target, got[2][0]);
    }

    @Test
    public void chromeClientPopupsProgressAndPermissions() {
        Message message = Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = web.new WebViewTransport();
        message.obj = transport;
        // The popup WebView is handed back through the message's transport.
        assertTrue(activity.webChromeClient.onCreateWindow(web, false, true, message));
        WebView popup = transport.getWebView();
        // A URL the popup tries to open is loaded in the main WebView instead.
        shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, request(START + "popup", true));
        assertEquals(START + "popup", shadowOf(web).getLastLoadedUrl());

        // The progress bar shows below 100 and hides at 100.
        activity.webChromeClient.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, activity.loadProgress.getVisibility());
        assertEquals(40, activity.loadProgress.getProgress());
        activity.webChromeClient.onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.loadProgress.getVisibility());

        boolean[] allowed = {true};
        // allowed starts true, so the assertion also fails if the prompt is never answered; the
        // location prompt is expected to be refused.
        activity.webChromeClient.onGeolocationPermissionsShowPrompt(START, (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
        boolean[] denied = {false};
        // denied starts false, so only a call to deny() passes; a video capture request is
        // expected to be refused.
        activity.webChromeClient.onPermissionRequest(new android.webkit.PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(START); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { }
            public void deny() { denied[0] = true; }
        });
        assertTrue(denied[0]);
    }
}
