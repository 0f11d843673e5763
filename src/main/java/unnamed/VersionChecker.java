/*
 * Fetches a remote version.json on whatever thread calls it and returns its version field only if
 * it is a non-empty hex string of at most 128 characters. An instance holds the application
 * context, a single-thread executor and a main-thread handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bellelin.app.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class VersionChecker {
    public final Context appContext;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile boolean checking;
    public long lastCheckTime = -900_000L;

    public VersionChecker(MainActivity activity) {
        // Keeps the application context rather than the activity, so this object does not hold a
        // reference to the activity.
        this.appContext = activity.getApplicationContext();
    }

    /**
     * Returns the hex version string from the remote version.json, or null when it is missing,
     * malformed or the request did not succeed.
     */
    public static String fetchLatestVersion() throws IOException {
        // The current time in milliseconds is appended as a query parameter, so each request URL
        // differs; together with the disabled caches and the Cache-Control header this keeps a
        // stored response from being returned.
        URL url = new URL("https://my.app.example/version.json?_=" + System.currentTimeMillis());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Redirects are not followed, so a 3xx response fails the status check below and
            // yields null.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("Cache-Control", "no-store, max-age=0");
            connection.setRequestProperty("Accept", "application/json");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] tmp = new byte[1024];
            int n;
            int total = 0;
            while ((n = in.read(tmp)) != -1) { total += n;
                // More than 8192 bytes in total throws IllegalStateException. That throw is
                // outside the JSON try block, so it reaches the caller instead of becoming null.
                if (total > 8192) throw new IllegalStateException("version.json is implausibly large");
                buf.write(tmp, 0, n); }
            String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            if (body.isEmpty()) return null;
            try {
                JSONObject obj = new JSONObject(body);
                // A missing version key gives the default empty string, which the next check
                // rejects.
                String ver = obj.optString("version", "");
                if (ver.isEmpty() || ver.length() > 128) return null;
                for (int i = 0; i < ver.length(); i++) {
                    char ch = ver.charAt(i);
                    // For example "1a2B" passes, while "1.2" returns null at the '.'.
                    if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'f') && (ch < 'A' || ch > 'F')) {
                        return null;
                    }
                }
                return ver;
            } catch (Exception e) {
                return null;
            }
        } finally {
            connection.disconnect();
        }
    }
}
