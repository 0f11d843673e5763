package com.bellelin.app.web;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Locale;

import unnamed.BarColors;
import unnamed.BarsController;
import unnamed.BarsControllerV26;
import unnamed.BarsControllerV35;
import unnamed.BiometricAuthHelper;
import unnamed.BridgeScript;
import unnamed.BridgeHost;
import unnamed.ContactsQuery;
import unnamed.DisplayCutoutHelper;
import unnamed.FloatArrays;
import unnamed.BarsControllerBase;
import unnamed.NetworkMonitor;
import unnamed.PrefsStore;
import unnamed.ProviderHolder;
import unnamed.RealtimeMode;
import unnamed.SystemBarsController;
import unnamed.UrlPolicy;

/**
 * The native bridge exposed to the page as {@link #INTERFACE_NAME}.
 *
 * Every call must carry the per-instance token handed out by {@link #token()}
 * and must come from a document that {@link UrlPolicy} trusts. A wrong token is
 * logged and ignored - never echoed back.
 */
public final class JsBridge {

    private static final String TAG = "AcmeJsBridge";

    public static final String INTERFACE_NAME = "SPlusNative";

    private final Context context;
    /** The activity side of the bridge; sinks run against it on the main thread. */
    private final BridgeHost host;
    /**
     * Every posted action runs on the main looper, in the order it was posted.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The shared secret, random per bridge instance. It must accompany every
     * bridge call.
     */
    private final String token;

    /** The document currently loaded; calls from an untrusted one are refused. */
    private volatile String currentUrl = "";

    public JsBridge(Context context, BridgeHost host) {
        // Only the application context is kept; work that needs the activity goes through host on
        // the main thread.
        this.context = context.getApplicationContext();
        this.host = host;
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        // 32 random bytes encode to 44 URL-safe characters with one trailing '=', so every valid
        // token is exactly 44 chars long.
        this.token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public String token() {
        return token;
    }

    public void setCurrentUrl(String url) {
        // Null is stored as an empty string, so authorised never hands null to UrlPolicy.
        this.currentUrl = url == null ? "" : url;
    }

    /*
     * Token check, on every call. Constant-time equality so the comparison
     * does not become a byte-by-byte timing oracle.
     */
    private boolean authorised(String candidate) {
        // The length check comes first so the loop below never indexes past either string; only
        // the fixed token length can leak through timing.
        if (candidate == null || candidate.length() != token.length()) {
            Log.w(TAG, "Bridge call rejected: bad token");
            return false;
        }
        int diff = 0;
        for (int i = 0; i < candidate.length(); i++) {
            // XOR of equal chars is 0, so diff stays 0 only if every position matches; the loop
            // never exits early.
            diff |= candidate.charAt(i) ^ token.charAt(i);
        }
        if (diff != 0) {
            Log.w(TAG, "Bridge call rejected: bad token");
            return false;
        }
        // The document check runs after the token check, so a call from an untrusted page is
        // refused even with the right token.
        if (!UrlPolicy.isTrusted(currentUrl)) {
            Log.w(TAG, "Bridge call rejected: untrusted document");
            return false;
        }
        return true;
    }

    /** Fixed description of this container and what it can do. */
    @JavascriptInterface
    public String appInfo(String callerToken) {
        if (!authorised(callerToken)) return null;
        // The versions are literals in this string and change only when it is edited.
        return "{\"platform\":\"android\","
            + "\"container\":\"acme-app\","
            + "\"versionName\":\"1.0.5\","
            + "\"versionCode\":6,"
            + "\"canShare\":true,"
            + "\"canSaveFiles\":true,"
                +
                "\"canLock\":true}";
    }

    /* ------------------------------------------------------------- haptics */

    /**
     * Runs on the MAIN thread every time: @JavascriptInterface methods are
     * invoked on a WebView binder thread.
     */
    @JavascriptInterface
    public void haptic(String callerToken, String pattern) {
        if (!authorised(callerToken)) return;
        // Null becomes an empty string; any pattern other than "threshold" or "confirm" gets the
        // VIRTUAL_KEY effect.
        final String p = pattern == null ? "" : pattern;
        main.post(() -> hapticOnMain(p));
    }

    private void hapticOnMain(String pattern) {
        // host must be a MainActivity; any other BridgeHost throws ClassCastException here on the
        // main thread.
        View view = ((com.bellelin.app.ui.MainActivity) host).webView;
        if (view == null) return;
        int constant;
        if ("threshold".equals(pattern) || "confirm".equals(pattern)) {
            constant = HapticFeedbackConstants.CONFIRM;
        } else {
            constant = HapticFeedbackConstants.VIRTUAL_KEY;
        }
        try {
            // FLAG_IGNORE_VIEW_SETTING: the view's own feedback setting must
            // not veto app feedback.
            view.performHapticFeedback(constant, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        } catch (Exception e) {
            // Haptics are best effort.
        }
    }

    /* ---------------------------------------------------------- system bars */

    /**
     * Apply the page's surface colours to the system bars and their icon
     * colour. Anything malformed falls back to the web background.
     */
    @JavascriptInterface
    public void setSystemBarsAppearance(
        String callerToken,
        String status,
        String nav,
        boolean statusLight,
        boolean navLight
    ) {
        if (!authorised(callerToken)) return;
        final String s = status == null ? "" : status;
        final String n = nav == null ? "" : nav;
        main.post(() -> {
            com.bellelin.app.ui.MainActivity activity = (com.bellelin.app.ui.MainActivity) host;
            int fallback = activity.getColor(com.bellelin.app.R.color.web_background);
            SystemBarsController controller = activity.systemBarsController;
            // The theme is stored before the overlay check, so the page's latest colours are kept
            // even while they cannot be shown.
            BarColors theme = controller.webTheme =
                new BarColors(
                        SystemBarsController.parseColor(s, fallback),
                        SystemBarsController.parseColor(n, fallback),
                        statusLight,
                        navLight
                    );
            // While an overlay is shown the theme is only remembered.
            if (controller.overrideScheme != null) {
                return;
            }
            controller.apply(theme);
        });
    }

    @JavascriptInterface
    public void setNavBarColor(String callerToken, String color) {
        if (!authorised(callerToken)) return;
        final String c = color == null ? "" : color;
        main.post(() -> setNavBarColorOnMain(c));
    }

    private void setNavBarColorOnMain(String color) {
        MainActivity activity = (MainActivity) host;
        SystemBarsController controller = activity.systemBarsController;
        int parsed = SystemBarsController.parseColor(color, activity.getColor(R.color.web_background));
        BarColors current = controller.webTheme;
        if (current == null) {
            // With no page theme yet, start from the theme that is currently on screen: savedTheme
            // while fullscreen, otherwise baseTheme.
            current = controller.fullscreen ? controller.savedTheme : controller.baseTheme;
        }
        BarColors next;
        if (current == null) {
            // With no theme at all, both bars take the new colour and the icon brightness that
            // matches it.
            next = new BarColors(parsed, parsed, BarColors.isLight(parsed), BarColors.isLight(parsed));
        } else {
            boolean light = BarColors.isLight(parsed);
            // Only the navigation bar changes; the status bar colour and its icon brightness are
            // carried over.
            next = new BarColors(current.statusBarColor, parsed, current.statusLight, light);
        }
        controller.webTheme = next;
        if (controller.overrideScheme != null) {
            return;
        }
        controller.apply(next);
    }

    @JavascriptInterface
    public void setStatusBarColor(String callerToken, String color) {
        if (!authorised(callerToken)) return;
        final String c = color == null ? "" : color;
        main.post(() -> setStatusBarColorOnMain(c));
    }

    private void setStatusBarColorOnMain(String color) {
        MainActivity activity = (MainActivity) host;
        SystemBarsController controller = activity.systemBarsController;
        int parsed = SystemBarsController.parseColor(color, activity.getColor(R.color.web_background));
        BarColors current = controller.webTheme;
        if (current == null) {
            current = controller.fullscreen ? controller.savedTheme : controller.baseTheme;
        }
        BarColors next;
        if (current == null) {
            next = new BarColors(parsed, parsed, BarColors.isLight(parsed), BarColors.isLight(parsed));
        } else {
            boolean light = BarColors.isLight(parsed);
            // Only the status bar changes; the navigation bar colour and its icon brightness are
            // carried over.
            next = new BarColors(parsed, current.navigationBarColor, light, current.navLight);
        }
        controller.webTheme = next;
        if (controller.overrideScheme != null) {
            return;
        }
        controller.apply(next);
    }

    /** Read the current biometric capability as JSON. */
    @JavascriptInterface
    public String biometricStatus(String callerToken) {
        if (!authorised(callerToken)) return null;
        return ((com.bellelin.app.ui.MainActivity) host).biometricStatusJson();
    }

    /**
     * The main-camera id to request from getUserMedia. Always {"id":null}, so
     * the page keeps its normal facing preference. Needs no token.
     */
    @JavascriptInterface
    public String mainRearCamera(String callerToken) {
        return "{\"id\":null}";
    }

    @JavascriptInterface
    public String cameraPermissionState(String callerToken) {
        authorised(callerToken);
        return "denied";
    }

    @JavascriptInterface
    public String hasCameraPermission(String callerToken) {
        return cameraPermissionState(callerToken);
    }

    @JavascriptInterface
    public void requestCameraPermission(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(host::requestCameraPermission);
    }

    @JavascriptInterface
    public boolean liveCameraAvailable(String callerToken) {
        authorised(callerToken);
        return false;
    }

    /**
     * "granted" | "prompt" | "blocked" | "denied" for READ_CONTACTS.
     *
     * "prompt" means the permission was never asked for; once it was asked,
     * the host decides whether a new request is still possible.
     */
    @JavascriptInterface
    public String contactsStatus(String callerToken) {
        if (!authorised(callerToken)) return "denied";
        if (BridgeScript.checkPermission(context, Manifest.permission.READ_CONTACTS) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        // The "asked" flag is only read here; until it is true the page is told "prompt".
        android.content.SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("contacts_permission", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("asked", false)) return "prompt";
        return ((com.bellelin.app.ui.MainActivity) host).isContactsPermissionBlocked() ? "blocked" : "denied";
    }

    /**
     * Walk the device's address book and return it to the page as
     * {@code [{"name":"...","numbers":["..."]}, …]}.
     *
     * Returns "[]" when the token is wrong, the permission is missing or the
     * read fails, so a failed read looks like an empty book.
     */
    @JavascriptInterface
    public String readContacts(String callerToken) {
        if (!authorised(callerToken)) return "[]";
        Context ctx = this.context;
        if (BridgeScript.checkPermission(ctx, Manifest.permission.READ_CONTACTS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return "[]";
        }
        // Group numbers by contact id, keeping a display name per id.
        java.util.Map<Long, String> names = new java.util.LinkedHashMap<>();
        java.util.Map<Long, java.util.Set<String>> numbersByContact = new java.util.LinkedHashMap<>();
        android.net.Uri uri = android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // The query runs on the calling binder thread and returns synchronously; the cursor is
        // closed by try-with-resources on every path.
        try (android.database.Cursor c = ctx.getContentResolver().query(uri, ContactsQuery.PHONE_PROJECTION, null, null, null)) {
            if (c == null) return "[]";
            int idCol = c.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int nameCol = c.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numCol = c.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER);
            // Contact id and number are required; the name column is optional and treated as
            // absent when missing.
            if (idCol < 0 || numCol < 0) return "[]";
            while (c.moveToNext()) {
                long id = c.getLong(idCol);
                String num = c.getString(numCol);
                // Blank numbers are skipped, so a contact whose numbers are all blank never
                // appears in the output.
                if (num == null || num.trim().isEmpty()) continue;
                String nm = nameCol >= 0 ? c.getString(nameCol) : null;
                // The first non-blank name seen for an id wins; later names for the same id are
                // ignored.
                if (nm != null && !nm.trim().isEmpty() && !names.containsKey(id)) names.put(id, nm.trim());
                // Numbers are trimmed and de-duplicated as exact strings in first-seen order: "555
                // 1234" twice appears once, but "5551234" and "555 1234" are both kept.
                numbersByContact.computeIfAbsent(id, k -> new java.util.LinkedHashSet<>()).add(num.trim());
            }
        } catch (SecurityException e) {
            // Permission revoked mid-read - fail closed to an empty book.
            Log.w("Contacts", "READ_CONTACTS revoked mid-read");
            return "[]";
        } catch (Exception e) {
            // Log the exception CLASS only, never its message: it may echo
            // contact data.
            Log.w("Contacts", "contacts read failed: " + e.getClass().getSimpleName());
            return "[]";
        }
        try {
            org.json.JSONArray out = new org.json.JSONArray();
            for (java.util.Map.Entry<Long, java.util.Set<String>> e : numbersByContact.entrySet()) {
                org.json.JSONObject o = new org.json.JSONObject();
                String nm = names.get(e.getKey());
                // A contact with numbers but no usable name gets an empty name.
                o.put("name", nm == null ? "" : nm);
                o.put("numbers", new org.json.JSONArray(e.getValue()));
                out.put(o);
            }
            return out.toString();
        } catch (Exception e) {
            // Never log the message: it may echo contact data.
            Log.w("Contacts", "contacts serialise failed");
            return "[]";
        }
    }

    @JavascriptInterface
    public void requestContacts(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(host::requestContactsPermission);
    }

    /** Open the system's details page for this app. */
    @JavascriptInterface
    public void openAppSettings(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(() -> openAppSettingsOnMain());
    }

    /* ------------------------------------------------------------ app lock */

    @JavascriptInterface
    public void enablePin(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(host::startPinSetup);
    }

    /** Invoked by JS on successful login. */
    @JavascriptInterface
    public void onAuthenticated(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(host::onWebAuthenticated);
    }

    /** Close any native biometric offer without enabling biometrics. */
    @JavascriptInterface
    public void markBiometricOfferSeen(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(host::dismissBiometricOffer);
    }

    /** The explicit opt-in action from Settings. */
    @JavascriptInterface
    public void enableBiometric(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(host::enableBiometricFromSettings);
    }

    /** Turn biometric login off, delete the bound key and return the new status. */
    @JavascriptInterface
    public String disableBiometric(String callerToken) {
        if (!authorised(callerToken)) return null;
        com.bellelin.app.ui.MainActivity activity = (com.bellelin.app.ui.MainActivity) host;
        try {
            PrefsStore prefs = activity.appLock.prefs;
            prefs.putBoolean("biometric_enabled", false);
            prefs.putBoolean("biometric_chosen", true);
        } catch (Exception e) {
            // Each step is tried on its own, so a failed write still lets the key deletion run.
            Log.e("AcmeMain", "could not persist biometric=false: " + e, e);
        }
        try {
            BiometricAuthHelper.deleteBiometricKey();
        } catch (Exception e) {
            Log.e("AcmeMain", "could not delete the bound key: " + e, e);
        }
        Log.i("AcmeMain", "biometric login disabled; bound key cleared");
        // Returns synchronously on the calling thread, unlike the posted actions above.
        return activity.biometricStatusJson();
    }

    @JavascriptInterface
    public void disablePin(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(host::startPinRemoval);
    }

    /** Whether a PIN is configured and whether biometric login is enabled, as JSON. */
    @JavascriptInterface
    public String pinStatus(String callerToken) {
        if (!authorised(callerToken)) return null;
        // Configured only when both salt and hash are stored.
        com.bellelin.app.ui.MainActivity activity = (com.bellelin.app.ui.MainActivity) host;
        PrefsStore prefs = PrefsStore.getInstance(activity);
        // A PIN counts as configured only when both the salt and the hash are present.
        boolean configured = prefs.getString("pin_salt") != null && prefs.getString("pin_hash") != null;
        // The user's opt-in AND the device's current biometric status.
        boolean biometricEnabled =
            activity.appLock.prefs.getBoolean("biometric_enabled") &&
                BiometricAuthHelper.getBiometricStatus(activity) == 1;
        return "{\"configured\":" + configured + ",\"biometricEnabled\":" + biometricEnabled + "}";
    }

    @JavascriptInterface
    public void onSignedOut(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(host::onWebSignedOut);
    }

    @JavascriptInterface
    public void lockApp(String callerToken) {
        if (!authorised(callerToken)) return;
        main.post(host::lockNow);
    }

    /* --------------------------------------------------------------- sharing */

    @JavascriptInterface
    public void copyToClipboard(String callerToken, String text) {
        if (!authorised(callerToken)) return;
        if (text == null) return;
        // The bound keeps a hostile page from parking megabytes in the clipboard.
        final String value = text.length() > 100_000 ? text.substring(0, 100_000) : text;
        main.post(() -> copyToClipboardOnMain(value));
    }

    private void copyToClipboardOnMain(String text) {
        com.bellelin.app.ui.MainActivity host = (com.bellelin.app.ui.MainActivity) this.host;
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(
            ClipData.newPlainText(host.getString(com.bellelin.app.R.string.app_name), text)
        );
        // Android 13 shows its own clipboard confirmation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            host.showToast(host.getString(com.bellelin.app.R.string.copied_to_clipboard));
        }
    }

    /** Share text through the system chooser; title and text are clipped. */
    @JavascriptInterface
    public void shareText(String callerToken, String title, String text, String url) {
        if (!authorised(callerToken)) return;
        // Only an https link is attached; the text and title still go through.
        String safeUrl =
            TextUtils.isEmpty(url) ? null : ("https".equalsIgnoreCase(String.valueOf(Uri.parse(url).getScheme())) ? url : null);
        final String safeTitle = trim(title, 200);
        final String safeText = trim(text, 4000);
        main.post(() -> shareTextOnMain(safeTitle, safeText, safeUrl));
    }

    private void shareTextOnMain(String title, String text, String url) {
        MainActivity host = (MainActivity) this.host;
        StringBuilder body = new StringBuilder();
        if (text != null && !text.isEmpty()) {
            body.append(text);
        }
        if (url != null && !url.isEmpty()) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(url);
        }
        // Nothing is shared when both text and link are empty; a title on its own is dropped.
        if (body.length() == 0) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (title != null && !title.isEmpty()) {
            share.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        try {
            host.startActivity(Intent.createChooser(share, host.getString(R.string.share_chooser_title)));
        } catch (RuntimeException e) {
            host.showToast(host.getString(R.string.no_app_for_link));
        }
    }

    /**
     * Share an image the page hands over as base64, with optional text and
     * subject: the image is written to the share cache and offered through the
     * system chooser as a content:// stream. Same validation as
     * {@link #saveBase64File}.
     */
    @JavascriptInterface
    public void shareBase64File(String callerToken, String base64, String mimeType, String filename, String otherCaption, String subject) {
        if (!authorised(callerToken)) {
            return;
        }
        // The mime is trimmed and lowercased with Locale.US, so "IMAGE/PNG" passes the image
        // check.
        final String mime = TextUtils.isEmpty(mimeType) ? "" : mimeType.trim().toLowerCase(java.util.Locale.US);
        // Image only: a non-image mime must not ride this share intent.
        if (!mime.startsWith("image/")) {
            Log.w(TAG, "Bridge share rejected (not an image)");
            return;
        }
        final String name = FloatArrays.sanitiseFileName(TextUtils.isEmpty(filename) ? "acme-qr" : filename, mime);
        if (TextUtils.isEmpty(base64)) {
            reject(name, "empty payload");
            return;
        }
        // Estimate the decoded size before decoding so an oversized payload never allocates: every
        // 4 base64 chars yield at most 3 bytes, e.g. 4,000 chars give 3,000 bytes.
        final long estimated = (base64.length() / 4L) * 3L;
        if (estimated > JsBridge.SAVE_MAX_DATA_BYTES) {
            reject(name, estimated + " bytes exceeds the cap");
            return;
        }
        final byte[] bytes;
        try {
            bytes = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            reject(name, "malformed Base64");
            return;
        }
        // The estimate ignores padding and skipped characters, so the real decoded length is
        // checked again; an empty decode is refused like an empty payload.
        if (bytes.length == 0 || bytes.length > JsBridge.SAVE_MAX_DATA_BYTES) {
            reject(name, "decoded length " + bytes.length);
            return;
        }
        // Bound the text before it crosses a Binder transaction.
        final String caption = trim(otherCaption, 4000);
        final String title = trim(subject, 200);
        main.post(() -> {
            com.bellelin.app.ui.MainActivity host = (com.bellelin.app.ui.MainActivity) this.host;
            java.io.File dir = new java.io.File(host.getCacheDir(), "shared");
            final android.net.Uri uri;
            try {
                // Every existing file in the folder is deleted before the new one is written, so
                // it holds at most the latest shared file.
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create the share folder");
                }
                // Sweep leftovers from previous shares.
                java.io.File[] old = dir.listFiles();
                if (old != null) {
                    for (java.io.File f : old) {
                        f.delete();
                    }
                }
                java.io.File dest = new java.io.File(dir, name);
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(dest)) {
                    out.write(bytes);
                }
                uri = FileProvider.getUriForFile(host, host.getPackageName() + ".fileprovider", dest);
            } catch (java.io.IOException | IllegalArgumentException | SecurityException e) {
                Log.w("AcmeMain", "Share file failed");
                host.showDownloadFailed(name);
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(mime);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            if (caption != null && !caption.isEmpty()) {
                share.putExtra(Intent.EXTRA_TEXT, caption);
            }
            if (title != null && !title.isEmpty()) {
                share.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            // The receiver must be able to READ the content:// stream, so grant
            // read access and carry the uri in the ClipData.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setClipData(ClipData.newRawUri(name, uri));
            try {
                host.startActivity(Intent.createChooser(share, host.getString(com.bellelin.app.R.string.share_chooser_title)));
            } catch (RuntimeException e) {
                host.showToast(host.getString(com.bellelin.app.R.string.no_app_for_link));
            }
        });
    }

    /**
     * Null stays null; longer strings are cut to max chars, e.g. a 5,000-char text with max 4000
     * keeps its first 4,000 chars.
     */
    private static String trim(String value, int max) {
        if (value == null) {
            return null;
        }
        return (value.length() > max) ? value.substring(0, max) : value;
    }

    /** Enter or leave the landscape fullscreen mode. */
    @JavascriptInterface
    public void setFullscreen(String callerToken, boolean enabled) {
        if (!authorised(callerToken)) {
            return;
        }
        main.post(() -> setFullscreenOnMain(enabled));
    }

    /** Log the reason and tell the user the file could not be saved. */
    private void reject(String filename, String reason) {
        // The reason goes only to the log; the user sees just the file name in the failure
        // message.
        Log.w(TAG, "Bridge file rejected (" + reason + ")");
        main.post(() -> rejectOnMain(filename));
    }

    private void rejectOnMain(String filename) {
        ((com.bellelin.app.ui.MainActivity) host).showDownloadFailed(filename);
    }

    @JavascriptInterface
    public void reportConnection(String callerToken, String state) {
        if (!authorised(callerToken)) return;
        final String s = state == null ? "" : state;
        main.post(() -> reportConnectionOnMain(s));
    }

    private void reportConnectionOnMain(String state) {
        NetworkMonitor net = ((com.bellelin.app.ui.MainActivity) host).networkReachability;
        // 1 connected, 2 connecting, 3 down, 4 anything else.
        int mode = 4;
        if (state != null) {
            switch (state.trim().toLowerCase(Locale.US)) {
                case "disconnected":
                case "closed":
                case "error":
                    mode = 3;
                    break;
                case "connecting":
                case "reconnecting":
                    mode = 2;
                    break;
                case "connected":
                    mode = 1;
                    break;
                default:
                    break;
            }
        }
        // A repeated report of the same state does nothing, so it neither resets failures nor
        // reschedules.
        if (mode == net.realtimeMode) {
            return;
        }
        net.realtimeMode = mode;
        Log.i("AcmeNet", "realtime -> " + RealtimeMode.label(mode));
        if (mode == 1) {
            // A live stream is itself a completed handshake.
            net.failures = 0;
            net.setOnline(true);
            // 30000 ms is a 30 second wait before the next scheduled check.
            net.scheduleNextProbe(30000L);
        } else if (mode == 3) {
            // Only a down state triggers a probe; connecting and unknown states just record the
            // mode.
            net.probe();
        }
    }

    /**
     * Save a file the page hands over as base64. The encoded length is bounded
     * before decoding and the decoded bytes are re-capped; the write itself is
     * done by the host on the main thread.
     */
    @JavascriptInterface
    public void saveBase64File(String callerToken, String dataBase64, String mimeType, String filename) {
        if (!authorised(callerToken)) {
            return;
        }

        // Unlike sharing, the mime here is used as given: it is neither trimmed nor lowercased.
        final String mime = TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
        final String name = FloatArrays.sanitiseFileName(
            TextUtils.isEmpty(filename) ? "acme-report" : filename,
            mime
        );

        if (TextUtils.isEmpty(dataBase64)) {
            reject(name, "empty payload");
            return;
        }

        // Bound the ENCODED STRING before decoding, then re-check the DECODED
        // length.
        final long estimatedDecoded = (dataBase64.length() / 4L) * 3L;
        // Worked example: 44,739,240 encoded chars estimate to 33,554,430 bytes and pass;
        // 44,739,244 estimate to 33,554,433, one over the 33,554,432 cap, and are refused without
        // decoding.
        if (estimatedDecoded > JsBridge.SAVE_MAX_DATA_BYTES) {
            reject(name, estimatedDecoded + " bytes exceeds the cap");
            return;
        }

        final byte[] decoded;
        try {
            decoded = Base64.decode(dataBase64, Base64.DEFAULT);
        } catch (IllegalArgumentException ex) {
            reject(name, "malformed Base64");
            return;
        }
        // The estimate ignores padding and skipped characters, so the decoded length is re-checked
        // here; zero bytes is refused too.
        if (decoded.length == 0 || decoded.length > JsBridge.SAVE_MAX_DATA_BYTES) {
            reject(name, "decoded length " + decoded.length);
            return;
        }

        main.post(() -> saveBase64FileOnMain(decoded, mime, name));
    }

    private void saveBase64FileOnMain(byte[] decoded, String mime, String name) {
        ((com.bellelin.app.ui.MainActivity) host).downloadSaver.saveDownload(
            decoded,
            mime,
            name
        );
    }

    /** The page reports a save it could not complete itself. */
    @JavascriptInterface
    public void saveFailed(String callerToken, String filename) {
        if (!authorised(callerToken)) return;
        // The page's name is only shown in the failure message; it is clipped, not passed through
        // the file-name sanitiser.
        reject(TextUtils.isEmpty(filename) ? "acme-file" : trimName(filename), "reported by the page");
    }

    public void setFullscreenOnMain(boolean enabled) {
        SystemBarsController controller = ((com.bellelin.app.ui.MainActivity) host).systemBarsController;
        // Leaving always delegates to exitFullscreen, whether or not fullscreen is active.
        if (!enabled) {
            controller.exitFullscreen();
            return;
        }
        Activity activity = controller.activity;
        // A second enable while already fullscreen returns here, so the saved orientation,
        // keep-screen-on flag, theme and cutout mode from the first entry are not overwritten with
        // fullscreen values.
        if (controller.fullscreen) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Remember what fullscreen changes so leaving it can restore it.
        controller.fullscreen = true;
        controller.savedOrientation = activity.getRequestedOrientation();
        controller.savedKeepScreenOn = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
        // savedTheme takes baseTheme here; the bar-colour setters read it as the current theme
        // while fullscreen is on.
        controller.savedTheme = controller.baseTheme;
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Display cutout modes exist from API 28, so the saved mode is only recorded there.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            controller.savedCutoutMode = attributes.layoutInDisplayCutoutMode;
            DisplayCutoutHelper.applyCutoutMode(attributes);
            window.setAttributes(attributes);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View decorView = window.getDecorView();
        ProviderHolder keyboard = new ProviderHolder(decorView);
        int sdk = Build.VERSION.SDK_INT;
        BarsControllerBase bars;
        // The bars controller is picked by SDK level: 35 and up, 30 to 34, 26 to 29, and below 26.
        if (sdk >= 35) {
            bars = new BarsControllerV35(window, keyboard, 1);
        } else if (sdk >= 30) {
            bars = new BarsController(window, keyboard, 1);
        } else if (sdk >= 26) {
            bars = new BarsControllerV26(window, keyboard, 0);
        } else {
            bars = new BarsController(window, keyboard, 0);
        }
        bars.setBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        bars.hideBars();
    }

    private void openAppSettingsOnMain() {
        try {
            Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)
            );
            // NEW_TASK is required because this starts from the application context, not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
            // No settings screen to open; nothing else to do.
        }
    }

    private static String trimName(String filename) {
        // Clip first, then fall back when the name is blank.
        String trimmed = filename.length() > 128 ? filename.substring(0, 128) : filename;
        return trimmed.trim().isEmpty() ? "acme-file" : trimmed;
    }

    /* ------------------------------------------------------------------ */

    /** 32 MiB ceiling on both the estimated and the decoded size. */
    private static final int SAVE_MAX_DATA_BYTES = 32 * 1024 * 1024;
}
