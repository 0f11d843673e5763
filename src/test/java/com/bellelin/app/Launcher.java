/*
 * Boots the app under Robolectric as a single test and reports what it shows. System properties
 * pick the intent, and the chosen activity is built through its full setup. Queued main-looper
 * work then runs, and the WebView's last requested URL (main screen only) and the visible views
 * with ids are printed. Finally the window's decor view is laid out at a fixed 1080 by 2220 size,
 * drawn into a bitmap and written as a PNG under target/.
 */
package com.bellelin.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bellelin.app.ui.LockActivity;
import com.bellelin.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric stands in for the device. It creates the application (TestApp: the keystore
 * stand-in, then SPlusApp), then the launcher intent (or a VIEW intent for -Dlaunch.url) starts
 * MainActivity, or LockActivity with -Dlaunch.lock=true (or a lock task such as setup_pin, the extra
 * MainActivity.launchLockTask sends). Prints what the WebView was asked to load and the views
 * showing, and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("launch.url", "");
        String lockTask = System.getProperty("launch.lock", "");
        // Any non-empty launch.lock opens the lock screen, so launch.url is ignored then; the
        // value "true" means a plain lock with no task extra, and anything else, e.g. setup_pin,
        // is passed on as the task.
        boolean lock = !lockTask.isEmpty();
        Intent intent;
        if (lock) {
            intent = new Intent(Intent.ACTION_MAIN);
            if (!"true".equals(lockTask)) intent.putExtra("com.bellelin.app.LOCK_TASK", lockTask);
        } else if (!url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setClassName("com.bellelin.app", (lock ? LockActivity.class : MainActivity.class).getName());
        Activity activity = lock
                ? Robolectric.buildActivity(LockActivity.class, intent).setup().get()
                : Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs tasks the activity posted during create and resume, so the loaded URL and the views
        // reflect them before anything is read.
        ShadowLooper.idleMainLooper();
        if (activity instanceof MainActivity) {
            WebView webView = ((MainActivity) activity).webView;
            System.out.println("WebView loaded: " + (webView == null ? null : shadowOf(webView).getLastLoadedUrl()));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Showing:");
        printShown(root, "  ");
        // An explicit exact measure and layout give the view tree the same bounds as the bitmap
        // before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2220, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2220);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2220, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and the file name depends on which
        // activity was started.
        File out = new File("target", lock ? "screenshot-lock.png" : "screenshot-main.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printShown(View view, String indent) {
        // Returning here skips the whole subtree, so children of a hidden container are never
        // listed even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() != View.NO_ID) {
            String name;
            // Ids that have no entry in the app's resources make the lookup throw, so such an id
            // is printed in hex instead.
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = "#" + Integer.toHexString(view.getId());
            }
            String text = view instanceof android.widget.TextView
                    ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
            System.out.println(indent + name + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children get the same indent as their parent, so the output is a flat list in
                // tree order rather than an indented tree.
                printShown(group.getChildAt(i), indent);
            }
        }
    }
}
