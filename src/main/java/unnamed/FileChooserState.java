package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import com.bellelin.app.ui.MainActivity;

import java.io.File;
import java.io.IOException;

/**
 * The page's upload chooser: the callback waiting for files, the camera capture target and the
 * launcher that starts the picker. The result (picked documents or the capture) goes back to the
 * callback; every other outcome answers null.
 */
public final class FileChooserState implements HostCallback {
    public MainActivity activity;
    public final ActivityLauncher launcher;
    public ValueCallback<Uri[]> pendingCallback;
    /** Where the camera writes, while a capture is offered. */
    public Uri captureUri;
    public File captureFile;

    public FileChooserState(MainActivity activity) {
        this.activity = activity;
        this.launcher = activity.registerForResult(new ResultContract(2), this);
    }

    public void setHost(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * A camera intent writing to a new file in the pictures folder's captures/ through the
     * FileProvider, or null when no camera app or no file can be had.
     */
    public Intent createCaptureIntent() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(activity.getPackageManager()) == null) {
            return null;
        }
        File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "captures");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = File.createTempFile("capture-", ".jpg", dir);
            captureUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            captureFile = file;
        } catch (IOException | IllegalArgumentException e) {
            Log.w("AppFileChooser", "No capture file", e);
            return null;
        }
        capture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        capture.setClipData(ClipData.newRawUri("capture", captureUri));
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return capture;
    }

    /** Drops the capture target and its (empty or unused) file. */
    public void discardCapture() {
        if (captureFile != null) {
            captureFile.delete();
        }
        captureFile = null;
        captureUri = null;
    }

    /** Answers the waiting callback once. */
    public void deliverResult(Uri[] uris) {
        ValueCallback<Uri[]> callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onReceiveValue(uris);
        }
    }

    /** The picker or the camera returned: the picked URIs, else the capture if it was written. */
    @Override
    public void onActivityResult(int resultCode, Intent data) {
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getUri() != null
                    && !clip.getItemAt(0).getUri().equals(captureUri)) {
                result = new Uri[clip.getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = clip.getItemAt(i).getUri();
                }
            } else if (data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            } else if (captureFile != null && captureFile.length() > 0) {
                result = new Uri[]{captureUri};
                captureFile = null;
                captureUri = null;
            }
        }
        discardCapture();
        deliverResult(result);
    }

    /** The activity is going away: the page is answered and the capture dropped. */
    public void release() {
        deliverResult(null);
        discardCapture();
    }
}
