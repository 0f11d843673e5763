/*
 * Posts one notification per saved or failed download, each under a fresh id so earlier ones stay
 * visible. The channel is created before every notification, and a saved-file notification carries
 * a tap intent that views the file with read access granted.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.bellelin.app.R;

import java.io.File;

/** Notifications for saved and failed downloads, on the "downloads" channel. */
public final class DownloadNotifier {
    public static final String CHANNEL_ID = "downloads";
    /**
     * Shared by both kinds; each notification and its tap PendingIntent take the next value.
     */
    private static int nextId = 1;

    /** "Saved" with a tap that opens the file; a file:// location is opened through the FileProvider. */
    public static void showSaved(Context context, String name, Uri uri, String mime) {
        Uri target = uri;
        if ("file".equals(uri.getScheme())) {
            target = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(uri.getPath()));
        }
        Intent open = new Intent(Intent.ACTION_VIEW);
        // Without a MIME type the viewer is chosen from the URI alone.
        if (mime != null) {
            open.setDataAndType(target, mime);
        } else {
            open.setData(target);
        }
        // The read grant lets the viewer open the content URI; a new task is needed because the
        // start comes from a notification, not an activity.
        open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = nextId++;
        // Using id as the request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT
        // cannot redirect an older download's tap.
        PendingIntent tap = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notify(context, id, builder(context, android.R.drawable.stat_sys_download_done)
                .setContentTitle(name)
                .setContentText(context.getString(R.string.download_saved_body, name))
                .setContentIntent(tap));
    }

    public static void showFailure(Context context, String fileName) {
        notify(context, nextId++, builder(context, android.R.drawable.stat_notify_error)
                .setContentTitle(context.getString(R.string.download_failed_body, fileName)));
    }

    private static NotificationCompat.Builder builder(Context context, int icon) {
        // Creating a channel that exists only refreshes its name, so calling this every time
        // guarantees the channel before the first notify.
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                        .setName(context.getString(R.string.download_channel_name))
                        .build());
        // Auto-cancel removes the notification once it is tapped.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setAutoCancel(true);
    }

    /** Without the notification permission (Android 13+) the system drops it silently. */
    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
