/*
 * Handles WebView requests outside page navigation for MainActivity. A file upload goes either
 * straight to a capture intent or to a document picker. The picker's MIME types come from the
 * page's accept list, with a camera entry added for images, and the page callback waits in the
 * shared FileChooserState. Console messages are filtered into logcat, and popups open in a new
 * WebView with JavaScript off. Load progress drives the activity's progress bar, and geolocation
 * and media permission requests are denied.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Handles the WebView UI surfaces outside ordinary navigation: file uploads, geolocation,
 * permissions, popup windows, JavaScript console diagnostics, etc.
 */

public final class WebViewChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public final FileChooserState fileChooser;

    public WebViewChromeClient(MainActivity activity, FileChooserState fileChooser) {
        this.activity = activity;
        this.fileChooser = fileChooser;
    }

    /**
     * Every path returns true, which tells WebView the app takes over filePathCallback.
     */
    @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                               WebChromeClient.FileChooserParams fileChooserParams) {
        FileChooserState state = fileChooser;
        ActivityLauncher launcher = state.launcher;
        ValueCallback<Uri[]> previous = state.pendingCallback;
        if (previous != null) {
            // Only one chooser at a time: cancel the one still waiting.
            previous.onReceiveValue(null);
        }
        state.pendingCallback = filePathCallback;
        // Clears any capture URI left over from an earlier request.
        state.captureUri = null;
        // With capture requested, the capture intent is launched directly and the picker is
        // skipped. If that intent cannot be built, or launching it throws, the capture state is
        // discarded and the picker below is shown instead.
        if (fileChooserParams.isCaptureEnabled()) {
            Intent capture = state.createCaptureIntent();
            if (capture != null) {
                try {
                    launcher.launch(capture);
                    return true;
                } catch (RuntimeException e) {
                    Log.w("AppFileChooser", "Cannot launch capture directly", e);
                    state.discardCapture();
                }
            }
        }

        // Offer the camera next to the document picker when capture is requested or images are accepted.
        boolean offerCamera = fileChooserParams.isCaptureEnabled();
        // Each entry is matched whole after trimming and lower-casing, so an entry such as " .PNG"
        // becomes ".png" and offers the camera.
        if (!offerCamera) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            if (acceptTypes != null) {
                for (String type : acceptTypes) {
                    if (type == null) continue;
                    String t = type.trim().toLowerCase(Locale.ROOT);
                    if (t.startsWith("image/") || t.equals("image/*") || t.equals(".jpg")
                            || t.equals(".jpeg") || t.equals(".png")) {
                        offerCamera = true;
                        break;
                    }
                }
            }
        }

        Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        picker.addCategory(Intent.CATEGORY_OPENABLE);
        picker.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Accept types may be MIME types or ".ext" suffixes, possibly comma-separated.
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        ArrayList<String> mimeTypes = new ArrayList<>();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                // Each entry may hold several comma-separated types. Example: {".PDF, image/png"}
                // yields the MIME type MimeTypeMap gives for "pdf" plus "image/png". Unknown
                // extensions, tokens without a slash and repeats are dropped.
                if (TextUtils.isEmpty(type)) continue;
                for (String part : type.split(",")) {
                    String t = part.trim();
                    if (t.isEmpty()) continue;
                    if (t.startsWith(".")) {
                        String ext = t.substring(1).toLowerCase(Locale.ROOT);
                        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        if (mime != null && !mimeTypes.contains(mime)) {
                            mimeTypes.add(mime);
                        }
                    } else if (t.contains("/") && !mimeTypes.contains(t)) {
                        mimeTypes.add(t);
                    }
                }
            }
        }
        // With nothing usable, any file type is allowed.
        if (mimeTypes.isEmpty()) {
            mimeTypes.add("*/*");
        }
        String[] types = mimeTypes.toArray(new String[0]);
        picker.setType(types.length == 1 ? types[0] : "*/*");
        if (types.length > 1) {
            picker.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(picker,
                state.activity.getString(R.string.file_chooser_title));
        // The camera intent is added as an extra initial choice next to the document providers in
        // the system chooser.
        if (offerCamera) {
            Intent capture = state.createCaptureIntent();
            if (capture != null) {
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
            }
        }
        // If no activity can handle the chooser, a null result is handed to state.deliverResult
        // rather than leaving the request open.
        try {
            launcher.launch(chooser);
        } catch (RuntimeException e) {
            Log.w("AppFileChooser", "No activity can handle the file chooser", e);
            state.deliverResult(null);
        }
        return true;
    }

    // Route WebView console diagnostics into logcat. Without debug logging only warnings and
    // errors are logged, and only their level and location.
    @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
        boolean important = level == ConsoleMessage.MessageLevel.ERROR
                || level == ConsoleMessage.MessageLevel.WARNING;
        boolean debug = NavLog.enabled;
        // Returning true marks the message as handled, including when it is skipped here.
        if (!important && !debug) return true;
        String sourceId = consoleMessage.sourceId();
        String source;
        if (sourceId == null) {
            source = "(no url)";
        } else {
            // The placeholder stays if parsing or NavLog.describe throws.
            source = "(unparseable url)";
            try {
                source = NavLog.describe(Uri.parse(sourceId));
            } catch (RuntimeException ignored) {
                // keep the placeholder
            }
        }
        String loc = source + ":" + consoleMessage.lineNumber();
        if (debug) {
            // In debug mode every level is logged with its text, warnings and errors at WARN and
            // the rest at DEBUG.
            int priority = important ? Log.WARN : Log.DEBUG;
            Log.println(priority, "AppWebConsole", level + " " + loc
                    + " \u2014 " + consoleMessage.message());
        } else {
            // Without debug logging, the message text itself is never written.
            Log.w("AppWebConsole", level + " " + loc);
        }
        return true;
    }

    @Override public boolean onCreateWindow(WebView view, boolean isDialog,
                                             boolean isUserGesture, Message resultMsg) {
        // The popup gets its own WebView with JavaScript disabled and a NewWindowClient that holds
        // this client.
        WebView popup = new WebView(view.getContext());
        popup.getSettings().setJavaScriptEnabled(false);
        popup.setWebViewClient(new NewWindowClient(this));
        Object transportObj = resultMsg.obj;
        // The new WebView goes back through the WebViewTransport in resultMsg, and sending the
        // message completes window creation. Any other payload means no window, so the unused
        // WebView is destroyed and false returned.
        if (transportObj instanceof WebView.WebViewTransport) {
            ((WebView.WebViewTransport) transportObj).setWebView(popup);
            resultMsg.sendToTarget();
            return true;
        }
        popup.destroy();
        return false;
    }

    @Override public void onProgressChanged(WebView view, int progress) {
        View bar = activity.loadProgress;
        // At 100 the bar is hidden. Below that it is made visible if needed and set to the current
        // value.
        if (progress >= 100) {
            bar.setVisibility(View.GONE);
        } else {
            if (bar.getVisibility() != View.VISIBLE) activity.loadProgress.setVisibility(View.VISIBLE);
            activity.loadProgress.setProgress(progress);
        }
    }

    /**
     * The two false arguments deny access and do not retain the choice, so the page is asked again
     * next time.
     */
    @Override public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        // Browser geolocation is always denied.
        callback.invoke(origin, false, false);
    }

    @Override public void onGeolocationPermissionsHidePrompt() {}

    @Override public void onPermissionRequest(PermissionRequest request) {
        // Web media permission requests are always denied.
        try {
            // deny throws IllegalStateException when the request was already granted or denied;
            // that case is only logged.
            request.deny();
        } catch (IllegalStateException e) {
            Log.d("AppWebChrome", "Media permission request already settled", e);
        }
    }

    @Override public void onPermissionRequestCanceled(PermissionRequest request) {}
}
