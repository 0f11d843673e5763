/*
 * Implements an update provider that checks a remote manifest and hands downloads to one shared
 * ApkUpdater, whose progress goes to this instance's progressListener. Checks run on a single
 * background thread, a prune task first and then the check task for the request. startUpdate and
 * onActivityAttached both attach the listener and replay the updater's current state. install only
 * logs a warning and reports install_unsupported through the flow. fetchManifest downloads the
 * manifest itself, checking every URL and capping the body size.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bellelin.app.ui.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Update channel backed by a self-hosted version manifest. Downloads are delegated to
 * {@link ApkUpdater}; installing is not supported and is reported as {@code install_unsupported}.
 */
public final class SelfHostedUpdater implements UpdateProvider {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so the tasks queued in checkForUpdates run one after another in
     * submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Context appContext;
    public final SharedPreferences prefs;
    public final UpdateFlow flow;
    public final ApkUpdater apkUpdater;
    public final UpdateWorker progressListener = new UpdateWorker(this, 7);
    /**
     * Volatile so the update stored by startUpdate is visible to code that reads it on other
     * threads.
     */
    public volatile UpdateInfo latestUpdate;

    public SelfHostedUpdater(Context context, UpdateFlow flow) {
        this.appContext = context.getApplicationContext();
        this.flow = flow;
        // Lazily created shared ApkUpdater instance (double-checked locking).
        ApkUpdater updater = ApkUpdater.instance;
        if (updater == null) {
            synchronized (ApkUpdater.class) {
                // Re-read under the class lock so two constructors racing past the first null
                // check still create only one ApkUpdater.
                updater = ApkUpdater.instance;
                if (updater == null) {
                    updater = new ApkUpdater(appContext.getApplicationContext());
                    ApkUpdater.instance = updater;
                }
            }
        }
        this.apkUpdater = updater;
        this.prefs = appContext.getSharedPreferences("splus_update", Context.MODE_PRIVATE);
    }

    @Override
    public String name() { return "self-hosted"; }

    @Override
    public void checkForUpdates(UpdateRequest request) {
        // Both tasks take this instance. Because the executor has one thread, the prune task
        // finishes before the check task starts.
        executor.execute(new ApkPruneTask(this, 10));
        executor.execute(new InstallTask(this, request, 7));
    }

    @Override
    public void startUpdate(UpdateInfo update) {
        this.latestUpdate = update;
        ApkUpdater apkUpdater = this.apkUpdater;
        UpdateWorker progressListener = this.progressListener;
        // Attaching replaces whatever listener the shared updater had. It is done before
        // startDownload so progress from this download reaches it.
        apkUpdater.progressListener = progressListener;
        // Pushes the current state, byte counts and last error at once, so a newly attached
        // progressListener starts from the present snapshot.
        if (progressListener != null) {
            progressListener.onProgress(apkUpdater.state, apkUpdater.bytesDone, apkUpdater.bytesTotal, apkUpdater.lastError);
        }
        this.apkUpdater.startDownload(update);
    }

    @Override
    public void install() {
        Log.w("AppUpdate", "[self-hosted] install() unavailable without REQUEST_INSTALL_PACKAGES");
        flow.report("install_unsupported");
    }

    @Override
    public void onActivityAttached(MainActivity activity) {
        // Same attach-and-replay as startUpdate but without starting a download, so a newly
        // attached activity sees the state of a download already under way.
        ApkUpdater apkUpdater = this.apkUpdater;
        UpdateWorker progressListener = this.progressListener;
        apkUpdater.progressListener = progressListener;
        if (progressListener != null) {
            progressListener.onProgress(apkUpdater.state, apkUpdater.bytesDone, apkUpdater.bytesTotal, apkUpdater.lastError);
        }
    }

    /**
     * Fetches the version manifest and returns its raw JSON. Redirects are followed by hand (at most
     * three), and every URL, including each redirect target, must pass
     * {@link UpdateInfo#isValidApkUrl}.
     */
    public static String fetchManifest() throws IOException {
        String url = "https://vendor.example/apk/version.json";
        // hop counts requests. Redirects answered on hops 0, 1 and 2 are followed and a redirect
        // on hop 3 throws, so at most three redirects are taken.
        for (int hop = 0; ; hop++) {
            if (!UpdateInfo.isValidApkUrl(url)) throw new IOException("untrusted manifest URL");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(12000);
                connection.setReadTimeout(15000);
                connection.setInstanceFollowRedirects(false); // inspect every hop; never auto-follow
                connection.setUseCaches(false);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Cache-Control", "no-cache");
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_MOVED_PERM
                        || code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_SEE_OTHER
                        || code == 307 /* HTTP_TEMP_REDIRECT */
                        || code == 308 /* HTTP_PERM_REDIRECT */) {
                    if (hop >= 3) throw new IOException("too many redirects");
                    String loc = connection.getHeaderField("Location");
                    if (loc == null) throw new IOException("redirect without Location");
                    // A relative Location such as "/apk/next.json" is resolved against the current
                    // URL and keeps its scheme and host.
                    url = new URL(new URL(url), loc).toString(); // resolve relative redirects
                    continue; // re-validated at the top of the next iteration
                }
                // Any other status, including 304, ends the fetch with an IOException.
                if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code);
                try (InputStream in = connection.getInputStream()) {
                    java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
                    byte[] tmp = new byte[8192];
                    int n; int total = 0;
                    while ((n = in.read(tmp)) > 0) { total += n;
                        if (total > 64 * 1024) throw new IOException("manifest too large"); // fail-closed cap
                        buf.write(tmp, 0, n); }
                    return buf.toString("UTF-8");
                }
            } finally {
                // Runs on return, continue and throw, so each hop's connection is closed before
                // the next one is opened.
                connection.disconnect();
            }
        }
    }
}
