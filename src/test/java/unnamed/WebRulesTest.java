/*
 * Robolectric tests of the rules that page-facing code relies on. The bridge tests build a real
 * MainActivity with start(), point the bridge at a chosen document URL, and call bridge methods as
 * page script would. The main looper is idled before toasts or the clipboard are read, so that
 * work posted to the main thread has run first. The URL-policy and file-name tests call static
 * helpers directly and need no activity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;
import com.bellelin.app.web.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the page jobs rest on: the bridge gate, payload limits, URL and scheme policy, file names. */
@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {

    /**
     * setup() runs create, start and resume. The helper then marks networkReachability as not
     * started and sets the document that the bridge's gate will judge.
     */
    MainActivity start(String document) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.networkReachability.started = false;
        activity.jsBridge.setCurrentUrl(document);
        return activity;
    }

    @Test
    public void gateRefusesWrongTokensAndUntrustedDocuments() {
        MainActivity activity = start("https://my.portal.example/");
        JsBridge bridge = activity.jsBridge;
        String token = bridge.token();
        assertEquals(44, token.length());
        // Only the first character changes ('A' to 'B', anything else to 'A'). The forgery
        // therefore has the same 44-character length and differs in one place, so a gate that
        // compared only length or a prefix would fail here.
        String near = (token.charAt(0) == 'A' ? 'B' : 'A') + token.substring(1);
        assertNull(bridge.appInfo(near));
        assertNull(bridge.appInfo(null));
        assertEquals("denied", bridge.contactsStatus(near));
        bridge.copyToClipboard(near, "secret");
        // Even with the right token, each of these must be refused: no URL, http on the trusted
        // host, another host, and a host that only begins with the trusted name.
        for (String document : new String[]{"", "http://portal.example/", "https://pay.example/", "https://portal.example.evil.example/"}) {
            bridge.setCurrentUrl(document);
            assertNull(document, bridge.appInfo(token));
            bridge.copyToClipboard(token, "secret");
        }
        // After posted work runs, an empty clipboard shows that none of the five copyToClipboard
        // calls wrote.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void payloadsThatAreEmptyMalformedOversizedOrNotImagesAreRefused() {
        MainActivity activity = start("https://portal.example/");
        JsBridge bridge = activity.jsBridge;
        String token = bridge.token();
        // Each refused payload must show this toast naming a.png. ShadowToast.reset() between
        // cases keeps one case's toast from passing the next check.
        String failed = activity.getString(R.string.download_failed_body, "a.png");
        bridge.saveBase64File(token, "", "image/png", "a.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        bridge.saveBase64File(token, "@@@@", "image/png", "a.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // 44,739,244 is a multiple of four (11,184,811 groups), so this all-'A' string is
        // well-formed base64 and only its size can cause the refusal.
        bridge.shareBase64File(token, "A".repeat(44_739_244), "image/png", "a.png", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A one-byte HTML payload is refused without any toast. The loop below drains every
        // started intent to check that no share chooser opened.
        bridge.shareBase64File(token, Base64.encodeToString(new byte[]{1}, Base64.NO_WRAP), "text/html", "a.html", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        for (android.content.Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(android.content.Intent.ACTION_CHOOSER.equals(i.getAction()));
        }
    }

    @Test
    public void urlPolicySeparatesOriginGatewayAndOutside() {
        assertTrue(UrlPolicy.isTrusted("https://portal.example/a?b"));
        // Host matching ignores case and a trailing dot, accepts subdomains of the trusted host
        // and demands https. evilportal.example shows that the match stops at a label boundary.
        assertTrue(UrlPolicy.isTrusted("https://MY.Portal.Example./"));
        assertFalse(UrlPolicy.isTrusted("https://pay.example/"));
        assertFalse(UrlPolicy.isTrusted("https://evilportal.example/"));
        assertFalse(UrlPolicy.isTrusted("http://portal.example/"));
        assertFalse(UrlPolicy.isTrusted(null));
        assertTrue(UrlPolicy.isInAppUrl(Uri.parse("https://pay.example/3ds")));
        assertFalse(UrlPolicy.isInAppUrl(Uri.parse("http://pay.example/3ds")));
        assertTrue(UrlPolicy.isAppLink(Uri.parse("https://other.example/x")));
        assertFalse(UrlPolicy.isAppLink(Uri.parse("https://portal.example/x")));
        assertFalse(UrlPolicy.isAppLink(Uri.parse("http://other.example/")));
        assertTrue(BridgeScript.isGatewayUrl("https://secure.pay.example/x"));
        assertTrue(BridgeScript.isReplayableMethod(null));
        assertFalse(BridgeScript.isReplayableMethod("POST"));
    }

    @Test
    public void fileNamesAreSafeAndCarryTheirType() {
        // Sanitising drops path parts and leading dots and turns reserved characters into
        // underscores. It falls back to a fixed name when nothing remains, and caps names at 128
        // characters while keeping the extension.
        assertEquals("passwd", FileNames.sanitize("../../etc/passwd"));
        assertEquals("a_b_.pdf", FileNames.sanitize("a:b?.pdf"));
        assertEquals("hidden", FileNames.sanitize("..hidden"));
        assertEquals("bellelin-download", FileNames.sanitize(" / "));
        assertEquals(128, FileNames.sanitize("x".repeat(300) + ".pdf").length());
        assertTrue(FileNames.sanitize("x".repeat(300) + ".pdf").endsWith(".pdf"));
        assertEquals(".pdf", FileNames.extensionFor("application/pdf"));
        assertEquals("", FileNames.extensionFor("application/x-unknown-thing"));
        assertEquals("scan.jpeg", FileNames.withExtension("scan.jpeg", "image/jpeg"));
        assertEquals("report.pdf", FileNames.withExtension("report", "application/pdf"));
        // An unrelated extension is kept and the type's extension is appended after it, not
        // swapped in.
        assertEquals("notes.txt.pdf", FileNames.withExtension("notes.txt", "application/pdf"));
        assertEquals("qr.png", FloatArrays.sanitiseFileName("dir\\qr", "image/png"));
    }
}
