/*
 * Runs process-wide setup once, when the application is created. The WebView data-directory step
 * comes first, ahead of every other WebView call in this method. Bootstrap, cookie and service
 * worker settings follow, then the lock store is attached to the shared session holder. The last
 * step deletes picture captures older than a day. Every step runs in order on the thread that
 * calls onCreate.
 */
package com.bellelin.app;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebViewFeature;

import java.io.File;

import unnamed.AppComponents;
import unnamed.AppGlobals;
import unnamed.Bootstrap;
import unnamed.AppLock;
import unnamed.TaggedHolder;
import unnamed.WebViewSupport;
import unnamed.WebkitFeatures;

public class SPlusApp extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // The call is limited to API 28 and up. An IllegalStateException from it is only logged at
        // debug level, so startup carries on.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                WebViewSupport.fixDataDirectorySuffix();
            } catch (IllegalStateException e) {
                Log.d("SPlusApp", "WebView data directory suffix already fixed", e);
            }
        }
        Bootstrap.init(this);
        WebView.setWebContentsDebuggingEnabled(false);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each service worker setting is applied only when its own feature is reported as
        // supported. Any RuntimeException, including a failed cast of the holder, is logged and
        // skips the settings that remain.
        if (WebkitFeatures.isFeatureSupported(WebViewFeature.SERVICE_WORKER_BASIC_USAGE)) {
            try {
                TaggedHolder holder = (TaggedHolder) AppGlobals.current.serviceWorkerSettingsHolder;
                if (WebkitFeatures.isFeatureSupported(WebViewFeature.SERVICE_WORKER_CONTENT_ACCESS)) {
                    holder.getWebSettings().setAllowContentAccess(false);
                }
                if (WebkitFeatures.isFeatureSupported(WebViewFeature.SERVICE_WORKER_FILE_ACCESS)) {
                    holder.getWebSettings().setAllowFileAccess(false);
                }
                if (WebkitFeatures.isFeatureSupported(WebViewFeature.SERVICE_WORKER_BLOCK_NETWORK_LOADS)) {
                    holder.getWebSettings().setBlockNetworkLoads(false);
                }
                if (WebkitFeatures.isFeatureSupported(WebViewFeature.SERVICE_WORKER_CACHE_MODE)) {
                    holder.getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                }
            } catch (RuntimeException exception) {
                Log.w("SPlusWebViewConfig", "Service worker settings unavailable", exception);
            }
        }
        AppLock store = AppLock.getInstance(this);
        AppComponents.shared.sessionHolder.attach(store);
        // getExternalFilesDir returns null when external storage is unavailable. listFiles returns
        // null when the captures folder is missing or cannot be read, so both are checked before
        // the loop.
        File captureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (captureDir != null) {
            File[] captures = new File(captureDir, "captures").listFiles();
            if (captures != null) {
                // Prune captures older than one day.
                long cutoff = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
                // A file whose delete fails is only logged and is retried on the next launch.
                for (File capture : captures) {
                    // Example: with cutoff = now − 86,400,000 ms, a capture last modified 25 hours
                    // ago is deleted and one from 23 hours ago is kept.
                    if (capture.lastModified() < cutoff) {
                        if (!capture.delete())
                            Log.d("SPlusFileChooser", "Could not prune "+capture.getName());
                    }
                }
            }
        }
    }
}
