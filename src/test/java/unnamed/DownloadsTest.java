/*
 * Exercises the activity's WebView download listener and its download saver, checking results
 * through Robolectric shadows. https URLs are queued in DownloadManager with the page's cookie and
 * user agent, blob: URLs are handed back to page script, and data: URLs are decoded and written to
 * MediaStore rows. Other schemes end in a failure toast plus a notification. Saving on an SDK
 * before 29 writes to the public Downloads folder, and the test shows a file named report.pdf that
 * already exists leading to report (2).pdf.
 */
package unnamed;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import androidx.core.content.FileProvider;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads as the WebView hands them over (DownloadHandler -> PrefsStore kind 10) and saving. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The listener is the one the activity registered on its WebView, so calls here take the same
     * path a real download would.
     */
    private DownloadListener listener() {
        return shadowOf(activity.webView).getDownloadListener();
    }

    /** Catches the bytes written to the test's n-th MediaStore row. */
    private ByteArrayOutputStream catchMediaStoreWrite(int n) {
        // A stream must be registered before the download that writes to it; the test expects rows
        // numbered from 1 in insert order, so the first data: download lands in row 1.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/" + n), bytes);
        return bytes;
    }

    private int notificationCount() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    /** Issue 6 job 1: an https download is queued with the WebView's cookie and user agent. */
    @Test
    public void httpsDownloadIsQueuedWithTheSession() {
        // The cookie is set for the page origin so the queued request can carry it; headers are
        // compared as Pair entries.
        CookieManager.getInstance().setCookie("https://portal.example/", "sid=abc");
        listener().onDownloadStart("https://portal.example/files/report.pdf", "SPlusTest/1",
                "attachment; filename=\"report.pdf\"", "application/pdf", 10L);

        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("https://portal.example/files/report.pdf", request.getUri().toString());
        assertEquals("report.pdf", request.getTitle().toString());
        List<Pair<String, String>> headers = request.getRequestHeaders();
        assertTrue(headers.contains(Pair.create("Cookie", "sid=abc")));
        assertTrue(headers.contains(Pair.create("User-Agent", "SPlusTest/1")));
        assertEquals(activity.getString(R.string.download_started, "report.pdf"),
                ShadowToast.getTextOfLatestToast());
    }

    /** blob: asks the page, data: is decoded (base64 or percent-encoded), other schemes fail. */
    @Test
    public void downloadSchemeRules() {
        // The blob URL and MIME type are escaped with \/ inside JavaScript string literals, and
        // the file name is the last path segment plus an extension from the MIME type: 5f1c and
        // text/csv give 5f1c.csv.
        listener().onDownloadStart("blob:https://portal.example/5f1c", "ua", null, "text/csv", 0L);
        String js = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("a.__saveGeneratedFile(\"blob:https:\\/\\/portal.example\\/5f1c\","
                + "\"text\\/csv\",\"5f1c.csv\")"));

        ByteArrayOutputStream percent = catchMediaStoreWrite(1);
        // A data: URL without ;base64 is percent-decoded, so a%2Cb is written as a,b.
        listener().onDownloadStart("data:text/csv,a%2Cb", "ua", null, null, 0L);
        assertEquals("a,b", percent.toString());

        ByteArrayOutputStream base64 = catchMediaStoreWrite(2);
        listener().onDownloadStart("data:text/plain;base64,aGVsbG8=", "ua", null, null, 0L);
        assertEquals("hello", base64.toString());

        int before = notificationCount();
        // Plain http is refused: the toast names the file from the last path segment, a.pdf, and
        // exactly one notification is added.
        listener().onDownloadStart("http://portal.example/a.pdf", "ua", null, "application/pdf", 0L);
        assertEquals(activity.getString(R.string.download_failed_body, "a.pdf"),
                ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, notificationCount());
    }

    /** Before Android 10 the file goes to the public Downloads folder under a free name. */
    @Test
    public void legacySaveTakesAFreeName() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // As on a device, the public Download folder lies in external storage, the FileProvider's
        // external-path root; FileProvider's cached roots may be a previous test's.
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        try (FileOutputStream existing = new FileOutputStream(new File(dir, "report.pdf"))) {
            existing.write(1);
        }

        int sdk = Build.VERSION.SDK_INT;
        // SDK 28 forces the pre-Android-10 branch; the finally block restores the real value so
        // later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            activity.downloadSaver.saveDownload(new byte[] {7, 8}, "application/pdf", "report.pdf");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        // The existing report.pdf makes the saver pick report (2).pdf, and the toast names the
        // chosen file.
        assertArrayEquals(new byte[] {7, 8}, Files.readAllBytes(new File(dir, "report (2).pdf").toPath()));
        assertEquals(activity.getString(R.string.download_saved_body, "report (2).pdf"),
                ShadowToast.getTextOfLatestToast());
    }
}
