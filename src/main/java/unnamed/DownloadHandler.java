package unnamed;

import android.webkit.DownloadListener;

import com.bellelin.app.ui.MainActivity;

/** The WebView's download listener: hands every download to the activity's download store. */
public final class DownloadHandler implements DownloadListener {
    public final MainActivity activity;

    public DownloadHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        activity.downloadSaver.handleDownload(activity.webView, url, userAgent, contentDisposition, mimetype);
    }
}
