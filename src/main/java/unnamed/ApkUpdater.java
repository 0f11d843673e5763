/*
 * Downloads, caches, verifies and prunes update APKs, and publishes progress through volatile
 * fields and tasks posted to the main looper. startDownload records the active request under a
 * lock and queues an InstallTask on a single-thread executor. download streams the file with
 * resume support and its own redirect loop. Between reads it checks cancelled and activeRequest,
 * so a newer request stops an older transfer. postState writes state, bytesDone and bytesTotal
 * before posting a StateUpdateTask, and fail clears the request and posts state 5. verifyApk
 * checks the hash, package name, version code and signers.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ApkUpdater {

    public static volatile ApkUpdater instance;

    public static final long[] retryDelaysMs = new long[] { 1500, 5000 };

    /**
     * Starts at 1; in the shown code only postState writes state, bytesDone and bytesTotal.
     */
    public volatile int state = 1;
    public volatile long bytesDone = 0, bytesTotal = 0;
    public volatile String lastError = null;
    /* Non-null while a download is in flight; dedupes requests for the same version. */
    public volatile UpdateInfo activeRequest;
    public volatile UpdateWorker progressListener;

    /**
     * Bound to the main looper, so StateUpdateTask runs on the UI thread whichever thread calls
     * postState.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so a new InstallTask waits behind the one already running.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set when a download is superseded and cleared before the next task is queued; download polls
     * it after each read.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public final Context context;

    public ApkUpdater(Context ctx) { context = ctx; }

    /**
     * Reusing one MessageDigest works because digest() resets it. Each digest is turned into text
     * with Arrays.toString, and the result is a set, so signer order and duplicates do not change
     * the comparison.
     */
    public static HashSet<String> signatureDigests(Signature[] sigs) throws NoSuchAlgorithmException {
        HashSet<String> digests = new HashSet<>();
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        for (Signature sig : sigs) {
            digests.add(Arrays.toString(sha.digest(sig.toByteArray())));
        }
        return digests;
    }

    /**
     * From API 28 the long version code is used, which includes the major part; older releases
     * have only the int versionCode.
     */
    public static long versionCodeOf(PackageInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return info.getLongVersionCode();
        }
        return info.versionCode;
    }

    public final File updatesDir() {
        Context ctx = context;
        File external = ctx.getExternalFilesDir(null);
        // Falls back to internal storage when getExternalFilesDir returns null. The directory is
        // not created here; download creates it.
        return new File(external == null ? ctx.getFilesDir() : external, "updates");
    }

    /* Follows redirects itself so that every hop has to pass the URL check. */
    public final void download(UpdateInfo info, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // Bytes already on disk become the resume offset. For example, a 4,000,000-byte partial
        // file sends "Range: bytes=4000000-".
        long resume = dest.isFile() ? dest.length() : 0;
        String url = info.apkUrl;
        long totalHint = info.sizeBytes;
        // Each pass makes one request. A redirect continues the loop, a 200 or 206 downloads and
        // returns, and any other response throws.
        for (int redirects = 0; ; ) {
            HttpURLConnection conn = null;
            try {
                // The check covers the starting URL and every Location target.
                if (!UpdateInfo.isValidApkUrl(url)) {
                    throw new IOException("untrusted redirect target");
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15_000);
                conn.setReadTimeout(30_000);
                conn.setInstanceFollowRedirects(false);   /* own loop: valid-apk-url must hold along the chain */
                if (resume > 0) conn.setRequestProperty("Range", "bytes=" + resume + "-");
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_MOVED_PERM
                        || code == HttpURLConnection.HTTP_MOVED_TEMP
                        || code == HttpURLConnection.HTTP_SEE_OTHER
                        || code == 307
                        || code == 308) {
                    // The counter is incremented before the test, so four redirects are followed
                    // and the fifth throws.
                    if (++redirects > 4) throw new IOException("too many redirects");
                    String loc = conn.getHeaderField("Location");
                    if (loc == null) throw new IOException("redirect without Location");
                    // The Location value is resolved against the current URL, so relative targets
                    // work.
                    url = new URL(new URL(url), loc).toString();
                    continue;
                }
                boolean partial = code == HttpURLConnection.HTTP_PARTIAL;
                if (code != HttpURLConnection.HTTP_OK && !partial) {
                    throw new IOException("HTTP " + code);
                }
                // A 200 means the server ignored Range and sends the whole file, so the offset
                // resets and setLength(0) below truncates the old bytes.
                if (!partial) resume = 0;
                // The manifest size wins when it is positive. Otherwise Content-Length, or 0 when
                // it is -1, is added to the offset, because a 206 length covers only the
                // remainder. For example, 4,000,000 plus 6,000,000 gives 10,000,000.
                long knownTotal = totalHint > 0 ? totalHint
                        : Math.max(0, conn.getContentLengthLong()) + resume;
                RandomAccessFile out = new RandomAccessFile(dest, "rw");
                try {
                    out.setLength(resume);     /* drops stale bytes when the whole file is sent again */
                    out.seek(resume);
                    InputStream in = conn.getInputStream();
                    byte[] buf = new byte[65536];
                    int n;
                    long lastPct = -1;
                    while ((n = in.read(buf)) > 0) {
                        // On a cancel, or a request for another version, the buffer just read is
                        // dropped, and the method returns without reporting an error.
                        if (cancelled.get() || activeRequest != info) return;   /* partial APK stays for resume */
                        out.write(buf, 0, n);
                        resume += n;
                        // Whole percent, such as 4,065,536 * 100 / 10,000,000 = 40, posted only
                        // when it changes. With no known total pct stays -1, equal to the starting
                        // lastPct, so no progress is posted.
                        long pct = knownTotal > 0 ? resume * 100 / knownTotal : -1;
                        if (pct != lastPct) {
                            lastPct = pct;
                            postState(2, resume, knownTotal, null);
                        }
                    }
                    // The length is checked only when the manifest gives a size.
                    if (totalHint > 0 && resume != totalHint) {
                        /* a mid-stream disconnect reads as clean EOF */
                        throw new IOException("short read: " + resume + "/" + totalHint);
                    }
                } finally {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        /* close failures are not reported */
                    }
                }
                // After success the outer finally still disconnects.
                return;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
    }

    public final void fail(String err) {
        // Clearing the request lets startDownload accept the same version again; the last byte
        // counts are posted with state 5.
        activeRequest = null;
        lastError = err;
        Log.w("SPlusUpdate", "[apk] FAILED: ".concat(err));
        postState(5, bytesDone, bytesTotal, err);
    }

    public final File apkFileFor(UpdateInfo info) {
        // The "splus-<code>.apk" name is the form pruneOldApks parses.
        return new File(updatesDir(), "splus-" + info.versionCode + ".apk");
    }

    /* Deletes cached "splus-<code>.<ext>" files whose code is not newer than the
       installed app; with keepCode > 0, every other code is deleted as well. */
    public final void pruneOldApks(long keepCode) {
        Context ctx = context;
        try {
            File[] files = updatesDir().listFiles();
            if (files == null) return;
            long installed = versionCodeOf(
                ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0));
            for (File f : files) {
                String name = f.getName();
                if (!name.startsWith("splus-")) continue;
                long code;
                try {
                    // The code is read between the first '-' and the next '.', so "splus-120.apk"
                    // gives 120. Names that fail to parse get -1, and they are deleted whenever
                    // the installed code is -1 or more.
                    int dot = name.indexOf('.', name.indexOf('-') + 1);
                    code = Long.parseLong(name.substring(name.indexOf('-') + 1,
                            dot < 0 ? name.length() : dot));
                } catch (Exception e) { code = -1; }
                // Example: installed 100 and keepCode 120 delete 100 as not newer and 110 as not
                // the kept code, and keep 120.
                if (code <= installed || (keepCode > 0 && code != keepCode)) {
                    Log.i("SPlusUpdate", "[apk] pruning " + name + " -> " + f.delete());
                }
            }
        } catch (Exception e) {
            Log.w("SPlusUpdate", "[apk] prune failed: " + e);
        }
    }

    /* ── main-thread state bridge ────────────────────────────────────────── */

    public final void postState(int newState, long done, long total, String err) {
        // The fields are written before posting, so readers on other threads see the values at
        // once, while the posted task gets its own copies of them.
        state = newState; bytesDone = done; bytesTotal = total;
        mainHandler.post(new StateUpdateTask(this, newState, done, total, err));
    }

    public final void startDownload(UpdateInfo info) {
        // The lock makes checking and replacing activeRequest one step; a repeat call for the same
        // versionCode is dropped.
        synchronized (this) {
            UpdateInfo current = activeRequest;
            if (current != null && current.versionCode == info.versionCode) {
                Log.i("SPlusUpdate", "[apk] already downloading " + info.versionCode + " — ignoring");
                return;
            }
            /* a different version supersedes the running download: cancel it and reset the state */
            if (current != null) {
                cancelled.set(true);
                activeRequest = null;
                postState(1, 0, 0, null);
            }
            activeRequest = info;
        }
        // Clearing the flag outside the lock still stops the old transfer: its loop compares
        // activeRequest with its own info by reference and exits on a mismatch, and the new task
        // runs only after it on the single worker thread.
        cancelled.set(false);
        lastError = null;
        executor.execute(new InstallTask(this, info, 0));
    }

    /** Hash + signature + version verification. Returns null when the APK is safe to install,
       else a short failure reason. */
    public final String verifyApk(UpdateInfo info, File apk) {
        // Stays null if reading or hashing fails, which forces the "checksum" result.
        String sha = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            try (InputStream in = new FileInputStream(apk)) {
                byte[] buf = new byte[65536]; int n;
                while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder(64);
            // Lowercase hex, two digits per byte, compared case-sensitively, so info.sha256 must
            // be 64 lowercase hex digits to match.
            for (byte b : md.digest()) hex.append(String.format(Locale.US, "%02x", b));
            sha = hex.toString();
        } catch (Exception ignored) { /* treat as mismatch */ }
        if (sha == null || !sha.equals(info.sha256)) {
            Log.w("SPlusUpdate", "[apk] SHA-256 mismatch: expected " + info.sha256 + " got " + sha);
            return "checksum";
        }
        Context ctx = context;
        PackageManager pm = ctx.getPackageManager();
        // The signer extraction below branches on this same flag value.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
        PackageInfo archive, installed;
        try {
            archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), flags);
            installed = pm.getPackageInfo(ctx.getPackageName(), flags);
        } catch (Exception e) {
            Log.w("SPlusUpdate", "[apk] cannot read package info: " + e);
            return "unreadable";
        }
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
        if (archive == null || installed == null) return "unreadable";
        if (!ctx.getPackageName().equals(archive.packageName)) {
            Log.e("SPlusUpdate", "[apk] package is " + archive.packageName + ", not us");
            return "package";
        }
        // The archive's code must equal the manifest's and be greater than the installed one. With
        // installed 100, an archive and manifest both at 101 pass, while both at 100 give
        // "not_newer".
        if (versionCodeOf(archive) != info.versionCode) {
            Log.e("SPlusUpdate", "[apk] versionCode " + versionCodeOf(archive)
                    + " != manifest " + info.versionCode);
            return "version_mismatch";
        }
        if (versionCodeOf(archive) <= versionCodeOf(installed)) {
            Log.e("SPlusUpdate", "[apk] not newer than installed " + versionCodeOf(installed));
            return "not_newer";
        }
        try {
            // With several signers, the current content signers are used; with one, the full
            // certificate history is used. Both sides are reduced to digest sets and must be
            // equal.
            Signature[] archiveSigners = flags == PackageManager.GET_SIGNING_CERTIFICATES
                    ? (archive.signingInfo == null ? null : archive.signingInfo.hasMultipleSigners()
                        ? archive.signingInfo.getApkContentsSigners() : archive.signingInfo.getSigningCertificateHistory())
                    : archive.signatures;
            Signature[] installedSigners = flags == PackageManager.GET_SIGNING_CERTIFICATES
                    ? (installed.signingInfo == null ? null : installed.signingInfo.hasMultipleSigners()
                        ? installed.signingInfo.getApkContentsSigners() : installed.signingInfo.getSigningCertificateHistory())
                    : installed.signatures;
            // Null or empty lists are rejected before comparing, since two empty sets would be
            // equal.
            if (archiveSigners == null || installedSigners == null || archiveSigners.length == 0 || installedSigners.length == 0) return "signature";
            if (!signatureDigests(archiveSigners).equals(signatureDigests(installedSigners))) {
                Log.e("SPlusUpdate", "[apk] signing certificate does NOT match the installed app — refusing");
                return "signature";
            }
        } catch (Exception e) {
            Log.w("SPlusUpdate", "[apk] signature check failed: " + e);
            return "signature";
        }
        return null;
    }
}
