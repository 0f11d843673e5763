/*
 * Maps each update-dialog action onto the activity's update flow. Download and install go to
 * whichever provider UpdateFlow chose, while cancel and save work directly on the self-hosted
 * ApkUpdater. save reports only through the dialog: state 5 with errorCode "save_failed" when
 * anything fails, or state 6 after setting savedPath.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.bellelin.app.ui.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The update dialog's actions (see {@link ActionListener}), run on the activity's update flow. */
public final class UpdatePresenter {
    public final MainActivity activity;
    /** True when the offer came from Play, whose own screen downloads and installs. */
    public final boolean viaPlay;

    public UpdatePresenter(MainActivity activity, boolean viaPlay) {
        this.activity = activity;
        this.viaPlay = viaPlay;
    }

    /** Download (or Retry): the active provider starts getting the offered update. */
    public final void download() {
        UpdateFlow flow = activity.updateManager;
        // The provider decides what starting means: the self-hosted one downloads here, while Play
        // opens its own screen.
        flow.activeUpdater.startUpdate(flow.availableUpdate);
    }

    /** Stops the running download; the partial file stays for a later resume. */
    public final void cancel() {
        ApkUpdater updater = activity.updateManager.selfHostedUpdater.apkUpdater;
        // The flag is raised before the request is dropped. Posting state 1 (idle) with zero
        // progress and a null error puts the dialog back to its starting state.
        updater.cancelled.set(true);
        updater.activeRequest = null;
        updater.postState(1, 0, 0, null);
    }

    public final void install() {
        activity.updateManager.activeUpdater.install();
    }

    /** Copies the verified APK to the public Downloads collection and shows where it went. */
    public final void save() {
        UpdateFlow flow = activity.updateManager;
        ApkUpdateDialog dialog = activity.updateDialog;
        File apk = flow.selfHostedUpdater.apkUpdater.apkFileFor(flow.availableUpdate);
        String name = apk.getName();
        String savedPath;
        try (InputStream in = new FileInputStream(apk)) {
            OutputStream out;
            // From Android 10 (Q) on, the copy goes through MediaStore's Downloads collection;
            // older versions write a file straight into the public Downloads directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                cv.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.android.package-archive");
                ContentResolver resolver = activity.getContentResolver();
                Uri item = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
                // A null insert or stream is turned into an IOException, so it ends in the same
                // failure report as a failed write.
                if (item == null) throw new IOException("no Downloads entry");
                out = resolver.openOutputStream(item);
                if (out == null) throw new IOException("no output stream for " + item);
                // This is display text made of the Downloads folder name and the file name, not an
                // absolute path as on the older branch.
                savedPath = Environment.DIRECTORY_DOWNLOADS + "/" + name;
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // mkdirs is tried only when the directory is missing; if that fails, saving stops.
                if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                File target = new File(dir, name);
                out = new FileOutputStream(target);
                savedPath = target.getAbsolutePath();
            }
            try {
                // The loop copies in 64 KiB chunks until read returns -1 at end of file.
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } finally {
                // out is closed even when a write throws; in is closed by the outer
                // try-with-resources.
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.w("SPlusUpdate", "[apk] save failed: " + e);
            dialog.errorCode = "save_failed";
            dialog.setState(5);
            return;
        }
        // savedPath is set before the state change, so the saved state already has its path.
        dialog.savedPath = savedPath;
        dialog.setState(6);
    }
}
