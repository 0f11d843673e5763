/*
 * Holds one of many helper roles: the int kind picks the role, and the two Object slots target and
 * delegate hold that role's pair of collaborators. Roles shown here include an encrypted key-value
 * store reached through getInstance, a WebView download router that saves files to shared
 * Downloads, an EditText emoji helper, progress-bar drawable rounding, fragment lifecycle fan-out,
 * action-mode forwarding, gradient color stops and a name=value list printer. Each method casts
 * target and delegate to the types its role needs, so calling it on an instance built for another
 * role fails with ClassCastException. The constructors are the only place the pairing is set up,
 * so each method's expectations follow from the constructor that built the instance.
 */
package unnamed;

import android.animation.Animator;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.AbsSeekBar;
import android.widget.EditText;

import androidx.core.os.CancellationSignal;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Implements three callback interfaces, each meaningful only for the role whose slots hold the
 * types those callbacks cast to.
 */
public class PrefsStore
    implements
        CancellationSignal.OnCancelListener,
        EmojiSpanCallback,
        RendererSource
{
    /**
     * Written once under the class lock in getInstance; volatile so the unlocked first read there
     * sees a fully built store.
     */
    public volatile static PrefsStore instance;
    /**
     * Order matters: applyAttributes reads index 0 as the indeterminate drawable and index 1 as
     * the progress drawable.
     */
    public static final int[] progressAttrs = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };
    // Selects which role this instance plays; target and delegate depend on it.
    public final int kind;
    /**
     * The first role object, for example the application Context for the store and download roles,
     * the EditText, the seek bar, or a CopyOnWriteArrayList of registered callbacks for kind 14.
     */
    public Object target;
    /**
     * The second role object, for example the encrypted SharedPreferences for kind 0, the
     * MainActivity for kind 10, or the emoji watcher for kind 11.
     */
    public Object delegate;

    /**
     * Type 11 attaches an emoji text watcher and a shared editable factory to the field; any other
     * type only wraps the field in a TaggedHolder.
     */
    public PrefsStore(EditText editText, int type) {
        kind = type;
        switch (type) {
            case 11: {
                this.target = editText;
                // The watcher is kept in delegate so setWatcherEnabled on another instance can
                // reach it and flip its enabled flag.
                EmojiEditTextWatcher emojiWatcher = new EmojiEditTextWatcher(editText);
                this.delegate = emojiWatcher;
                editText.addTextChangedListener(emojiWatcher);
                // Lazily creates one process-wide factory with double-checked locking; the second
                // null test inside the lock stops two threads from both building it.
                if (ChangeWatcherFactory.instance == null) {
                    synchronized (ChangeWatcherFactory.lock) {
                        if (ChangeWatcherFactory.instance == null) {
                            ChangeWatcherFactory factory = new ChangeWatcherFactory();
                            try {
                                // The class is looked up without being initialized; any failure is
                                // swallowed, so the factory is published either way.
                                ChangeWatcherFactory.changeWatcherClass = Class.forName(
                                        "android.text.DynamicLayout$ChangeWatcher", false,
                                        ChangeWatcherFactory.class.getClassLoader());
                            } catch (Throwable ignored) {}
                            // Published only after the lookup has been attempted, so a thread that
                            // passes the outer null test finds a finished factory.
                            ChangeWatcherFactory.instance = factory;
                        }
                    }
                }
                // Every type-11 field shares this one factory instance.
                editText.setEditableFactory(ChangeWatcherFactory.instance);
                break;
            }
            // createInputConnection and setWatcherEnabled expect this holder's value to be a
            // PrefsStore whose delegate is an EmojiEditTextWatcher.
            default: {
                this.target = editText;
                this.delegate = new TaggedHolder(editText);
                break;
            }
        }
    }

    /**
     * Opens the encrypted store with an AES256_GCM master key. On any exception in the first
     * attempt the stored file and biometric key are wiped and the open is retried once with
     * afterReset true; a second failure throws IllegalStateException, so recursion goes at most
     * two levels deep. A reset discards every value previously stored.
     */
    public static SharedPreferences openEncryptedPrefs(Context ctx, boolean afterReset) {
        try {
            AlertDialogBuilder builder = new AlertDialogBuilder();
            // The builder keeps the application context, not the caller's, so an activity passed
            // in is not retained.
            builder.params = ctx.getApplicationContext();
            // These guard throws land in the catch below like any other error, so they also
            // trigger the wipe-and-retry path.
            if (KeySchemes.ordinal(1) != 0) {
                throw new IllegalArgumentException("Unsupported scheme: ".concat("AES256_GCM"));
            }
            if (builder.keyGenSpec != null) {
                throw new IllegalArgumentException("KeyScheme set after setting a KeyGenParamSpec");
            }
            builder.keyScheme = 1;
            return EncryptedPrefsFactory.create(ctx, IconAnimator.createMasterKey(builder));
        } catch (Exception e) {
            // afterReset true means the store was already wiped once; throwing here ends the retry
            // chain.
            if (afterReset) {
                throw new IllegalStateException("EncryptedSharedPreferences unavailable", e);
            }
            Log.w("SPlusSecureStore", "Encrypted store unreadable, recreating from scratch", e);
            resetSecurePrefs(ctx);
            // Retries against an empty store; the reset above must finish first or the same
            // unreadable file would be opened again.
            return openEncryptedPrefs(ctx,  true);
        }
    }

    /**
     * Returns a File in dir whose path does not exist yet. With report.pdf taken it tries report
     * (2).pdf up to report (999).pdf, then falls back to report-<nanoTime>.pdf. Only the last dot
     * splits off the extension, so archive.tar.gz becomes archive.tar (2).gz, and a leading dot as
     * in .notes counts as no extension, giving .notes (2).
     */
    public static File uniqueFile(File dir, String name) {
        File candidate = new File(dir, name);
        if (!candidate.exists()) return candidate;
        int dot = name.lastIndexOf('.');
        String base  = dot > 0 ? name.substring(0, dot) : name;
        String ext   = dot > 0 ? name.substring(dot)    : "";
        for (int i = 2; i < 1000; i++) {
            candidate = new File(dir, base + " (" + i + ")" + ext);
            if (!candidate.exists()) return candidate;
        }
        return new File(dir, base + "-" + System.nanoTime() + ext);
    }

    /**
     * Double-checked lazy singleton. The context is used only by the call that builds the store,
     * and that build opens encrypted preferences while holding the class lock, so concurrent first
     * callers wait for it.
     */
    public static PrefsStore getInstance(Context context) {
        PrefsStore result = instance;
        if (result != null) return result;
        synchronized (PrefsStore.class) {
            // Re-read under the lock because another thread may have finished construction after
            // the unlocked check.
            result = instance;
            if (result == null) {
                result = new PrefsStore(context);
                instance = result;
            }
            return result;
        }
    }

    /**
     * Removes the encrypted store through the framework call and then by file path, ignoring
     * failures of the first, and finally deletes the biometric key so no key survives without its
     * data.
     */
    public static void resetSecurePrefs(Context ctx) {
        try {
            ctx.deleteSharedPreferences("splus_secure_prefs");
        } catch (RuntimeException ignored) {}
        File f = new File(ctx.getApplicationInfo().dataDir,
                "shared_prefs/splus_secure_prefs.xml");
        // A failed delete is only logged; openEncryptedPrefs still retries afterwards.
        if (f.exists() && !f.delete()) {
            Log.w("SPlusSecureStore", "Could not delete " + f.getAbsolutePath());
        }
        BiometricAuthHelper.deleteBiometricKey();
    }

    /**
     * Kind 1 replaces the seek bar's indeterminate and progress drawables with rounded copies;
     * every other kind reads one boolean from the text view attributes to enable or disable the
     * emoji watcher.
     */
    public void applyAttributes(AttributeSet attrs, int defStyle) {
        switch (kind) {
            case 1: {
                AbsSeekBar pb = (AbsSeekBar) target;
                UpdateRequest a = UpdateRequest.obtain(
                        pb.getContext(), attrs, progressAttrs, defStyle);
                Drawable indeterminate = a.getDrawable(0);
                if (indeterminate != null) {
                    // An AnimationDrawable is rebuilt frame by frame so each frame can be rounded;
                    // the one-shot flag and each frame's duration are copied over.
                    if (indeterminate instanceof AnimationDrawable) {
                        AnimationDrawable anim = (AnimationDrawable) indeterminate;
                        int frameCount = anim.getNumberOfFrames();
                        AnimationDrawable newAnim = new AnimationDrawable();
                        newAnim.setOneShot(anim.isOneShot());
                        for (int i = 0; i < frameCount; i++) {
                            Drawable frame = anim.getFrame(i);
                            // clip true turns each frame into a ClipDrawable; setting level 10000,
                            // the maximum drawable level, shows the whole frame rather than a
                            // clipped part.
                            frame = toRoundedDrawable(frame, true);
                            frame.setLevel(10000);
                            newAnim.addFrame(frame, anim.getDuration(i));
                        }
                        newAnim.setLevel(10000);
                        indeterminate = newAnim;
                    }
                    pb.setIndeterminateDrawable(indeterminate);
                }
                // The progress drawable is passed with clip false; inside a LayerDrawable only
                // layers with a progress or secondaryProgress id get clipped.
                Drawable progress = a.getDrawable(1);
                if (progress != null) {
                    progress = toRoundedDrawable(progress, false);
                    pb.setProgressDrawable(progress);
                }
                // Recycled only after both drawables have been read.
                a.recycle();
                break;
            }
            default: {
                TypedArray array = ((EditText) target).getContext().obtainStyledAttributes(
                        attrs, StyleableAttrs.textViewAttrs, defStyle, 0);
                boolean enabled;
                try {
                    // Index 14 of textViewAttrs; a missing value leaves the watcher enabled. The
                    // finally recycles the array even if getBoolean throws.
                    enabled = array.hasValue(14) ? array.getBoolean(14, true) : true;
                } finally {
                    array.recycle();
                }
                setWatcherEnabled(enabled);
                break;
            }
        }
    }

    /**
     * Returns null for a null connection, returns one that is already an EmojiInputConnection
     * unchanged so it is never wrapped twice, and otherwise wraps it around the EditText held by
     * the type-11 helper.
     */
    public EmojiInputConnection createInputConnection(InputConnection connection, EditorInfo info) {
        TaggedHolder holder = (TaggedHolder) this.delegate;
        InputConnection result;
        if (connection == null) {
            result = null;
        } else {
            PrefsStore helper = (PrefsStore) holder.value;
            result = !(connection instanceof EmojiInputConnection)
                    ? new EmojiInputConnection(info, connection, (EditText) helper.target)
                    : connection;
        }
        return (EmojiInputConnection) result;
    }

    /**
     * Tells the client callback first, passing the same proxied mode it saw before, then tears
     * down the owner's action-mode UI: drops any pending popup show, fades the mode view to
     * transparent, clears actionMode and asks for fresh insets.
     */
    public void finishActionMode(ActionModeBase mode) {
        MenuCallbackDispatcher menuCallback = (MenuCallbackDispatcher)this.target;
        ((ActionMode.Callback)menuCallback.delegate).onDestroyActionMode(menuCallback.obtainProxiedMode(mode));
        ActivityDelegate owner = (ActivityDelegate) this.delegate;
        if (owner.actionModePopup != null) {
            owner.window.getDecorView().removeCallbacks(owner.showPopupRunnable);
        }
        if (owner.actionModeView != null) {
            FadeAnimation viewAnimator = owner.fadeAnimation;
            // A fade still running is cancelled so two animators never drive the same view's
            // alpha.
            if (viewAnimator != null) {
                viewAnimator.cancel();
            }
            FadeAnimation newAnimator = ViewSupport.animate(owner.actionModeView);
            newAnimator.alpha(0.0f);
            owner.fadeAnimation = newAnimator;
            // The listener with tag 2 runs when this fade finishes; the new animator is stored
            // first so a later call can cancel it.
            newAnimator.setListener(new ActionModeFadeListener(this, 2));
        }
        owner.actionMode = null;
        owner.subDecor.requestApplyInsets();
        owner.refreshActionModeState();
    }

    /**
     * Routes a WebView download by URL scheme: blob URLs go to a page-side script, data URLs are
     * decoded here and saved, https URLs go to the system DownloadManager, and anything else,
     * plain http included, is refused. The file name is worked out first so every failure message
     * can show it.
     */
    public void handleDownload(WebView webview, String url, String userAgent, String contentDisposition, String mime) {

        String guessed = null;
        try {
            // A runtime failure while guessing leaves guessed null, which leads to the fallback
            // name below.
            guessed = URLUtil.guessFileName(url, contentDisposition, mime);
        } catch (RuntimeException ignored) {}
        // An empty guess, or the generic "downloadfile.bin" name, counts as no name. Such a
        // download is named "bellelin-download" plus an extension for the MIME type.
        if (guessed != null && guessed.isEmpty()) guessed = null;
        if ("downloadfile.bin".equals(guessed)) guessed = null;

        // The chosen name is sanitized whichever way it was picked.
        String filename = FileNames.sanitize(guessed != null
                ? guessed
                : "bellelin-download".concat(FileNames.extensionFor(mime)));

        MainActivity activity = (MainActivity) this.delegate;
        // Asked before the scheme is checked, so it happens even for downloads that then fail.
        activity.requestNotificationPermission();


        // A blob URL can only be read inside the page, so the script asks the page's bridge object
        // to save it, and only if that object defines __saveGeneratedFile; each value goes through
        // BridgeScript.quote before being placed in the script.
        if (url.startsWith("blob:")) {
            String mimeType = mime != null ? mime : "application/octet-stream";
            String js =
                    "(function(){try{var a=window.SPlusApp;"
                            + "if(a&&typeof a.__saveGeneratedFile==='function'){"
                            + "a.__saveGeneratedFile("
                            + BridgeScript.quote(url) + ","
                            + BridgeScript.quote(mimeType) + ","
                            + BridgeScript.quote(filename) + ");"
                            + "}"
                            + "}catch(e){}})();";
            try {
                // No result callback is passed, so the started toast below shows without waiting
                // for the page, and also after a caught exception.
                webview.evaluateJavascript(js, null);
            } catch (RuntimeException e) {

                Log.w("SPlusBridgeScript", "Blob download request failed", e);
            }
            activity.showToast(activity.getString(R.string.download_started, filename));

        } else if (url.startsWith("data:")) {

            // A data URL has the form data:<header>,<payload>; a URL with no comma has no payload
            // and fails at once.
            int comma = url.indexOf(',');
            if (comma < 0) {
                activity.showDownloadFailed(filename);
            } else {
                // Skips the five characters of "data:". For data:text/plain,a%20b the header is
                // text/plain and the payload is a%20b.
                String header = url.substring(5, comma);
                String payload = url.substring(comma + 1);
                String mimeType = mime;
                // A MIME type from the caller wins; otherwise the header up to its first semicolon
                // is used, and an empty header as in data:,x gives application/octet-stream.
                if (TextUtils.isEmpty(mimeType)) {
                    int semi = header.indexOf(';');
                    mimeType = semi >= 0 ? header.substring(0, semi) : header;
                    if (mimeType.isEmpty()) mimeType = "application/octet-stream";
                }

                byte[] bytes;
                try {
                    // Any header containing base64 selects Base64 decoding; otherwise the payload
                    // is percent-decoded and stored as UTF-8, so a%20b becomes the three bytes of
                    // "a b".
                    if (header.contains("base64")) {
                        bytes = Base64.decode(payload, Base64.DEFAULT);
                    } else {
                        bytes = Uri.decode(payload).getBytes(StandardCharsets.UTF_8);
                    }
                } catch (IllegalArgumentException bad) {
                    Log.w("SPlusDownload", "Malformed data: URL", bad);
                    activity.showDownloadFailed(filename);
                    return;
                }
                this.saveDownload(bytes, mimeType, filename);
            }

        } else if (url.startsWith("https://")) {
            // The application context, as set by the kind 10 constructor.
            Context appCtx = (Context) this.target;
            try {
                DownloadManager dm =
                        (DownloadManager) appCtx.getSystemService(Context.DOWNLOAD_SERVICE);
                // getSystemService may return null, in which case the download is reported failed.
                if (dm == null) {
                    activity.showDownloadFailed(filename);
                    return;
                }
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));


                // Copies the WebView's cookies for this URL so the DownloadManager request carries
                // the same session as the page.
                String cookie = CookieManager.getInstance().getCookie(url);
                if (!TextUtils.isEmpty(cookie)) {
                    request.addRequestHeader("Cookie", cookie);
                }
                if (!TextUtils.isEmpty(userAgent)) {
                    request.addRequestHeader("User-Agent", userAgent);
                }
                request.addRequestHeader("Accept", "*/*");
                if (!TextUtils.isEmpty(mime)) {
                    request.setMimeType(mime);
                }

                request.setTitle(filename);
                request.setDescription(
                        appCtx.getString(R.string.download_description));
                request.setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setAllowedOverMetered(true);
                request.setAllowedOverRoaming(true);
                // The file goes to the public Downloads directory under the sanitized name; the
                // notification stays visible after completion.
                request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS, filename);

                dm.enqueue(request);
                activity.showToast(
                        activity.getString(R.string.download_started, filename));
            } catch (IllegalStateException | IllegalArgumentException | SecurityException failure) {
                Log.e("SPlusDownload", "Enqueue failed for " + filename, failure);
                activity.showDownloadFailed(filename);
            }

        } else {
            // http and every other scheme end here without a network request.
            Log.w("SPlusDownload", "Refusing non-HTTPS download");
            activity.showDownloadFailed(filename);
        }
    }

    /**
     * Requests fresh insets, then forwards to the client callback with proxied versions of the
     * mode and menu. Each framework Menu gets its wrapper once and the cache returns the same
     * wrapper on later prepares; the menu must be a SupportMenu or the cast throws.
     */
    public boolean prepareActionMode(ActionModeBase mode, Menu menu) {
        ((ActivityDelegate) this.delegate).subDecor.requestApplyInsets();

        MenuCallbackDispatcher menuCallbackDispatcher = (MenuCallbackDispatcher)this.target;
        ActionMode.Callback callback = (ActionMode.Callback)menuCallbackDispatcher.delegate;
        ActionModeWrapper proxyMode = menuCallbackDispatcher.obtainProxiedMode(mode);

        MenuWrapperMap modeMap = menuCallbackDispatcher.menuWrappers;
        Menu proxiedMenu = (Menu)modeMap.get(menu);
        if (proxiedMenu == null) {
            proxiedMenu = new MenuWrapper(menuCallbackDispatcher.context, (SupportMenu)menu);
            modeMap.put(menu, proxiedMenu);
        }
        return callback.onPrepareActionMode(proxyMode, proxiedMenu);
    }

    /**
     * Status 0 means success: an install task carrying the typeface is posted; any other status
     * posts a failure task carrying that status. Both run on the executor held in delegate, not on
     * the calling thread.
     */
    public void applyFontResult(FontResult fontResult) {
        HandlerExecutor executor = (HandlerExecutor)this.delegate;
        ProviderHolder providerHolder = (ProviderHolder)this.target;

        if (fontResult.status == 0) {
            Typeface typeface = fontResult.typeface;
            executor.execute(new InstallTask(providerHolder, typeface, 5));
        } else {
            executor.execute(new FontTask(providerHolder, fontResult.status));
        }
    }

    /**
     * Writes are serialized on this instance and committed synchronously; a runtime failure is
     * logged and dropped, so the caller gets no signal that the value was not stored.
     */
    public synchronized void putBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor ed = ((SharedPreferences) this.delegate).edit();
            ed.putBoolean(key, value);
            ed.commit();
        } catch (RuntimeException e) {
            Log.e("SPlusSecureStore", "Encrypted write failed", e);
        }
    }

    /**
     * Same synchronized commit-and-log pattern as putBoolean, for an int value.
     */
    public synchronized void putInt(String key, int value) {
        try {
            SharedPreferences.Editor ed = ((SharedPreferences) this.delegate).edit();
            ed.putInt(key, value);
            ed.commit();
        } catch (RuntimeException e) {
            Log.e("SPlusSecureStore", "Encrypted write failed", e);
        }
    }

    /**
     * Stores under the fixed key pin_lockout_until; getLong with that key reads it back.
     */
    public synchronized void setPinLockoutUntil(long value) {
        try {
            SharedPreferences.Editor ed = ((SharedPreferences) this.delegate).edit();
            ed.putLong("pin_lockout_until", value);
            ed.commit();
        } catch (RuntimeException e) {
            Log.e("SPlusSecureStore", "Encrypted write failed", e);
        }
    }

    /**
     * Same pattern as putBoolean, for a String value.
     */
    public synchronized void putString(String key, String value) {
        try {
            SharedPreferences.Editor ed = ((SharedPreferences) this.delegate).edit();
            ed.putString(key, value);
            ed.commit();
        } catch (RuntimeException e) {
            Log.e("SPlusSecureStore", "Encrypted write failed", e);
        }
    }

    /**
     * Deletes the key with the same synchronized commit; removing a missing key does nothing.
     */
    public synchronized void removeValue(String key) {
        try {
            SharedPreferences.Editor ed = ((SharedPreferences) this.delegate).edit();
            ed.remove(key);
            ed.commit();
        } catch (RuntimeException e) {
            Log.e("SPlusSecureStore", "Encrypted write failed", e);
        }
    }

    /**
     * Writes bytes into the shared Downloads collection. From Android Q on, a MediaStore row is
     * inserted as pending, filled, then published; on older releases a file is written directly
     * and registered with DownloadManager. Empty data is reported as a failure before anything is
     * created, and every failure ends in showDownloadFailed.
     */
    public void saveDownload(byte[] bytes, String mime, String fileName) {
        Context ctx = (Context) this.target;
        // The name gets an extension matching the MIME type before it is used in any message or
        // record.
        String filename = FileNames.withExtension(fileName, mime);
        MainActivity activity = (MainActivity) this.delegate;
        if (bytes.length == 0) {
            activity.showDownloadFailed(filename);
            return;
        }
        activity.requestNotificationPermission();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            cv.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            // Pending keeps the entry hidden from other apps until the bytes are fully written.
            cv.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            Uri item = null;
            try {
                item = ctx.getContentResolver().insert(collection, cv);
                if (item == null) {
                    activity.showDownloadFailed(filename);
                    return;
                }
                // try-with-resources closes the stream before the pending flag is cleared below;
                // clearing it first would publish a partly written file.
                try (OutputStream out = ctx.getContentResolver().openOutputStream(item)) {
                    if (out == null) {
                        throw new IOException("no output stream for " + item);
                    }
                    out.write(bytes);
                    out.flush();
                }
                // Cleared so the update changes only the pending flag and does not rewrite the
                // name or type.
                cv.clear();
                cv.put(MediaStore.MediaColumns.IS_PENDING, 0);
                ctx.getContentResolver().update(item, cv, null, null);
                activity.showToast(activity.getString(R.string.download_saved_body, filename));
                DownloadNotifier.showSaved(activity, filename, item, null);
            } catch (IOException | RuntimeException failure) {
                Log.e("SPlusDownload", "MediaStore write failed for " + filename, failure);
                // A non-null item means the row exists; deleting it stops a hidden, half-written
                // entry being left behind.
                if (item != null) {
                    try {
                        ctx.getContentResolver().delete(item, null, null);
                    } catch (RuntimeException ignored) { }
                }
                activity.showDownloadFailed(filename);
            }

        } else {

            try {
                File dir = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                // Avoids overwriting an existing file, so the saved name can differ from filename,
                // for example a (2).txt; the toast and notification below use the actual name.
                File out = uniqueFile(dir, filename);
                try (FileOutputStream fOut = new FileOutputStream(out)) {
                    fOut.write(bytes);
                    fOut.flush();
                }

                DownloadManager dm =
                        (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                if (dm != null) {
                    // Registers the finished file as a completed download, visible to the media
                    // scanner and shown in a notification, with its real path and length.
                    dm.addCompletedDownload(
                            out.getName(),
                            ctx.getString(R.string.download_description),
                            true,
                            mime,
                            out.getAbsolutePath(),
                            out.length(),
                            true);
                }
                String shown = out.getName();
                Uri uri = Uri.fromFile(out);
                activity.showToast(activity.getString(R.string.download_saved_body, shown));
                DownloadNotifier.showSaved(activity, shown, uri, null);
            } catch (IOException | RuntimeException failure) {
                Log.e("SPlusDownload", "Legacy write failed for " + filename, failure);
                activity.showDownloadFailed(filename);
            }
        }
    }

    /**
     * Does nothing when the flag already matches. When an init callback is registered it is
     * removed from the shared spanner under its write lock before the flag changes; enabling then
     * reprocesses the whole field with the spanner's current load state so text typed while
     * disabled gets spans.
     */
    public void setWatcherEnabled(boolean enabled) {
        // Reaches the type-11 helper through the TaggedHolder set up by the default constructor
        // branch.
        PrefsStore helper = (PrefsStore) ((TaggedHolder) this.delegate).value;
        EmojiEditTextWatcher emoji = (EmojiEditTextWatcher) helper.delegate;
        if (emoji.enabled != enabled) {
            if (emoji.initCallback != null) {
                EmojiSpanner spanner = EmojiSpanner.get();
                EmojiInitCallback callback = emoji.initCallback;
                Checks.notNull(callback, "initCallback cannot be null");
                ReentrantReadWriteLock readWriteLock = spanner.lock;
                readWriteLock.writeLock().lock();
                try {
                    spanner.initCallbacks.remove(callback);
                } finally {
                    readWriteLock.writeLock().unlock();
                }
            }
            emoji.enabled = enabled;
            if (enabled) {
                EmojiEditTextWatcher.reprocessText(
                        emoji.editText,
                        EmojiSpanner.get().getLoadState());
            }
        }
    }

    /**
     * Replaces delegate with the holder, then registers a pre-draw listener on the activity's
     * content view; the listener gets this instance and the view, so it can read the holder back.
     */
    public void attachPreDrawListener(ActivityHolder holder) {
        this.delegate = holder;
        final View content = ((MainActivity)this.target).findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(
                new PreDrawListener(this, content, 0));
    }

    /**
     * Returns a copy with rounded corners. A LayerDrawable is rebuilt layer by layer, recursing
     * into each layer and clipping only the progress and secondaryProgress layers; a
     * BitmapDrawable becomes a rounded ShapeDrawable; any other drawable is returned unchanged.
     */
    public Drawable toRoundedDrawable(Drawable icon, boolean clip) {
        if (icon instanceof LayerDrawable) {
            LayerDrawable layered = (LayerDrawable) icon;
            int count = layered.getNumberOfLayers();
            Drawable[] processed = new Drawable[count];
            for (int i = 0; i < count; i++) {
                int layerId = layered.getId(i);
                boolean clipLayer = layerId == android.R.id.progress
                        || layerId == android.R.id.secondaryProgress;
                processed[i] = toRoundedDrawable(layered.getDrawable(i), clipLayer);
            }
            // The new LayerDrawable starts with default layer settings, so id, gravity, size and
            // every inset are copied from the source layer at the same index.
            LayerDrawable result = new LayerDrawable(processed);
            for (int i = 0; i < count; i++) {
                result.setId(i, layered.getId(i));
                result.setLayerGravity(i, layered.getLayerGravity(i));
                result.setLayerWidth(i, layered.getLayerWidth(i));
                result.setLayerHeight(i, layered.getLayerHeight(i));
                result.setLayerInsetLeft(i, layered.getLayerInsetLeft(i));
                result.setLayerInsetRight(i, layered.getLayerInsetRight(i));
                result.setLayerInsetTop(i, layered.getLayerInsetTop(i));
                result.setLayerInsetBottom(i, layered.getLayerInsetBottom(i));
                result.setLayerInsetStart(i, layered.getLayerInsetStart(i));
                result.setLayerInsetEnd(i, layered.getLayerInsetEnd(i));
            }
            return result;
        }
        if (icon instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // The first bitmap seen is kept in delegate; later bitmaps do not replace it.
            if (delegate == null) {
                this.delegate = bitmap;
            }
            // Eight values give the x and y radius of each of the four corners, 5 pixels each.
            float[] radii = {5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f};
            RoundRectShape shape = new RoundRectShape(radii, null, null);
            ShapeDrawable newDrawable = new ShapeDrawable(shape);
            // REPEAT tiles the bitmap across the width; CLAMP stretches its edge pixels
            // vertically.
            BitmapShader shader =
                    new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            newDrawable.getPaint().setShader(shader);
            // Carries over the source's color filter so tinting still applies after conversion.
            newDrawable.getPaint().setColorFilter(
                    bitmapDrawable.getPaint().getColorFilter());
            // Gravity.LEFT with HORIZONTAL clipping reveals the shape from the left in proportion
            // to the drawable level, which is how a progress fill grows.
            return clip ? new ClipDrawable(newDrawable, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL) : newDrawable;
        }
        return icon;
    }

    @Override
    public Object getSpanHolder() {
        // Null until applySpan first places a span.
        return target;
    }

    @Override
    public boolean applySpan(CharSequence sp, int start, int end, EmojiInfo input) {
        if ((input.flags & 4) > 0) {
            return true;
        }
        if (target == null) {
            target = new SpannableHolder((sp instanceof Spannable) ? (Spannable) sp : new SpannableString(sp));
        }
        EmojiSpan span = new EmojiSpan(input);
        ((SpannableHolder) target).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    @Override
    public Object createRenderer() {
        // The context comes from the provider holder's config, while the renderer configuration is
        // produced by delegate, which must itself be a RendererSource.
        Context context = ((ProviderConfig) ((ProviderHolder) this.target).config).appContext;
        Object rendererConfig = ((RendererSource)this.delegate).createRenderer();
        return new Renderer(context, (RendererConfig) rendererConfig);
    }

    /**
     * Appends one name=value entry; appendParam(3, "size") adds size=3. toString for kind 18
     * prints the list in insertion order.
     */
    public void appendParam(Object value, String name) {
        ArrayList list = (ArrayList) this.target;
        list.add(name + "=" + value);
    }

    /**
     * Forwards the event to the parent manager's callbacks, then looks only at the first
     * registered entry. A null first entry throws NullPointerException whatever onlyRecursive
     * is. Every notify* method below has this same shape.
     */
    public void notifyPreAttach(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager innerFm = host.getParentFragmentManager();
            // Passes true to the parent manager's callbacks; the chain ends at a manager whose
            // hostFragment is null.
            innerFm.lifecycleCallbacks.notifyPreAttach(true);
        }

        // A CopyOnWriteArrayList iterator works on a snapshot, so registrations made during
        // dispatch do not affect this pass.
        Iterator iterator = ((CopyOnWriteArrayList) target).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyAttach(boolean onlyRecursive) {
        FragmentManager fragmentManager = (FragmentManager) this.delegate;
        HostActivity hostActivity = fragmentManager.host.activity;

        Fragment parentFragment = fragmentManager.hostFragment;
        if (parentFragment != null) {
            FragmentManager innerFm = parentFragment.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            innerFm.lifecycleCallbacks.notifyAttach(true);
        }

        Iterator iterator = ((CopyOnWriteArrayList) target).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyPreCreate(boolean onlyRecursive) {
        Fragment fragment = ((FragmentManager) this.delegate).hostFragment;
        if (fragment != null) {
            FragmentManager fm = fragment.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyPreCreate(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyCreate(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyCreate(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyActivityCreated(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyActivityCreated(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyStarted(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyStarted(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyResumed(boolean onlyRecursive) {
        FragmentManager parent = (FragmentManager) this.delegate;
        HostActivity hostActivity = parent.host.activity;

        Fragment host = parent.hostFragment;
        if (host != null) {
            FragmentManager innerFm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            innerFm.lifecycleCallbacks.notifyResumed(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyPaused(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyPaused(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyStopped(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyStopped(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifySaveState(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifySaveState(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyViewDestroyed(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyViewDestroyed(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    @Override
    public void onCancel() {
        ((Animator) this.target).end();
        // Expects target to be an Animator, as set by the two-object constructor; end() jumps the
        // animation to its final state. The log line names the operation object held in delegate.
        if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            Log.v("FragmentManager", "Animator from operation " + this.delegate + " has been canceled.");
        }
    }

    public void notifyDestroyed(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyDestroyed(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyDetached(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyDetached(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    public void notifyVisibilityChanged(boolean onlyRecursive) {
        Fragment host = ((FragmentManager) this.delegate).hostFragment;
        if (host != null) {
            FragmentManager fm = host.getParentFragmentManager();
            // Forwarded upward with true, as in notifyPreAttach.
            fm.lifecycleCallbacks.notifyVisibilityChanged(true);
        }

        Iterator iter = ((CopyOnWriteArrayList) target).iterator();
        if (iter.hasNext()) {
            if (iter.next() == null) {
                if (onlyRecursive) {
                    throw null;
                }
                throw null;
            }
            LifecycleCallbackTracer.trace();
        }
    }

    /**
     * A missing key and a failed read both give false, so callers cannot tell them apart.
     */
    public boolean getBoolean(String key) {
        try {
            return ((SharedPreferences) this.delegate).getBoolean(key, false);
        } catch (RuntimeException e) {
            Log.w("SPlusSecureStore", "getBoolean(" + key + ") failed", e);
            return false;
        }
    }

    @Override
    public String toString() {
        // Only kind 18 has a custom form: the holder's simple class name followed by the entries
        // in braces, for example Holder{size=3, mode=x}; an empty list gives Holder{}. Every other
        // kind uses Object.toString.
        switch (kind) {
            case 18: {
                StringBuilder builder = new StringBuilder(100);
                builder.append(((ItemHolder) this.delegate).getClass().getSimpleName());
                builder.append('{');
                ArrayList<String> names = (ArrayList) target;
                int total = names.size();
                for (int i = 0; i < total; i++) {
                    builder.append(names.get(i));
                    if (i < total - 1) {
                        builder.append(", ");
                    }
                }
                builder.append('}');
                return builder.toString();
            }
        }
        return super.toString();
    }

    /**
     * Returns fallback both when the key is absent and when the encrypted read throws.
     */
    public int getInt(String key, int fallback) {
        try {
            return ((SharedPreferences) this.delegate).getInt(key, fallback);
        } catch (RuntimeException e) {
            Log.w("SPlusSecureStore", "getInt(" + key + ") failed", e);
            return fallback;
        }
    }

    /**
     * Number key listeners and listeners already wrapped are returned as they are, so nothing is
     * wrapped twice; null stays null.
     */
    public KeyListener wrapKeyListener(KeyListener listener) {
        if (listener instanceof NumberKeyListener) return listener;
        if (listener instanceof KeyListenerWrapper) return listener;
        return (listener != null) ? new KeyListenerWrapper(listener) : null;
    }

    /**
     * Returns fallback when the key is absent or the read fails; used with pin_lockout_until to
     * read back setPinLockoutUntil.
     */
    public long getLong(String key, long fallback) {
        try {
            return ((SharedPreferences) this.delegate).getLong(key, fallback);
        } catch (RuntimeException e) {
            Log.w("SPlusSecureStore", "getLong(" + key + ") failed", e);
            return fallback;
        }
    }

    /**
     * Null means either no value under the key or a failed read.
     */
    public String getString(String key) {
        try {
            return ((SharedPreferences) this.delegate).getString(key, null);
        } catch (RuntimeException e) {
            Log.w("SPlusSecureStore", "getString(" + key + ") failed", e);
            return null;
        }
    }

    /**
     * Resolves the splash theme attributes on the activity's theme. One TypedValue is reused, so
     * each resourceId is read right after the resolve that filled it. An animated icon, when
     * present, is installed, and a non-zero post-splash theme replaces the activity's theme.
     */
    public void applySplashScreenTheme() {
        TypedValue attrValue = new TypedValue();
        MainActivity activity = (MainActivity) this.target;
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(R.attr.windowSplashScreenBackground, attrValue, true);
        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, attrValue, true)) {
            IconAnimator.install(activity, attrValue.resourceId);
        }
        theme.resolveAttribute(R.attr.splashScreenIconSize, attrValue, true);
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, attrValue, true)
                && attrValue.resourceId != 0) {
            activity.setTheme(attrValue.resourceId);
        }
    }

    /**
     * The inflater factory goes in delegate and the owner in target, the reverse order of the
     * generic constructor below.
     */
    public PrefsStore(LayoutInflater.Factory2 factory, Object owner, int type) {
        kind = type;
        delegate = factory;
        target = owner;
    }

    /**
     * Generic pairing used by roles with no dedicated constructor: first goes to target, second to
     * delegate.
     */
    public PrefsStore(Object first, Object second, int type) {
        kind = type;
        target = first;
        delegate = second;
    }

    /**
     * Kind 18 starts with an empty list that appendParam fills and toString prints.
     */
    public PrefsStore(ItemHolder holder) {
        kind = 18;
        this.delegate = holder;
        target = new ArrayList<>();
    }

    /**
     * Kind 0, built by getInstance. Opening the encrypted preferences happens here, so
     * construction can wipe the store and can throw IllegalStateException.
     */
    public PrefsStore(Context context) {
        this.kind = 0;
        Context appContext = context.getApplicationContext();
        target = appContext;
        delegate = openEncryptedPrefs(appContext, false);
    }

    /**
     * delegate stays null until toRoundedDrawable stores the first bitmap it converts.
     */
    public PrefsStore(AbsSeekBar bar) {
        kind = 1;
        target = bar;
    }

    /**
     * Both slots start null; for span use, applySpan creates target on its first span.
     */
    public PrefsStore(int type) {
        kind = type;
    }

    /**
     * Kind 14 starts with no registered callbacks; the manager in delegate supplies hostFragment
     * for upward forwarding.
     */
    public PrefsStore(FragmentManager fragmentManager) {
        kind = 14;
        target = new CopyOnWriteArrayList<>();
        this.delegate = fragmentManager;
    }

    /**
     * Kind 10, the download role: target is the application context used for system services and
     * storage, and delegate is the activity used for permission requests, toasts and failure
     * messages.
     */
    public PrefsStore(MainActivity activity, MainActivity host) {
        kind = 10;
        target = activity.getApplicationContext();
        this.delegate = host;
    }

    /**
     * Kind 13 holding a view Animation in target, with delegate left null.
     */
    public PrefsStore(Animation animation) {
        this.kind = 13;
        this.target = animation;
        this.delegate = null;
    }

    /**
     * Kind 13 holding the Animator in delegate, with target left null.
     */
    public PrefsStore(Animator animator) {
        this.kind = 13;
        this.target = null;
        this.delegate = animator;
    }

    /**
     * Builds parallel arrays of gradient colors and stop offsets sized by colors; offsets needs at
     * least as many entries, and a null element fails when it is unboxed.
     */
    public PrefsStore(ArrayList colors, ArrayList offsets) {
        kind = 15;
        int size = colors.size();
        target = new int[size];
        delegate = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) target)[i] = (Integer) colors.get(i);
            ((float[]) delegate)[i] = (Float) offsets.get(i);
        }
    }

    /**
     * Two stops, at offsets 0 and 1.
     */
    public PrefsStore(int startColor, int endColor) {
        kind = 15;
        target = new int[]{startColor, endColor};
        delegate = new float[]{0.0F, 1.0F};
    }

    /**
     * Captures the calling thread's Choreographer and Looper; the Choreographer lookup needs a
     * thread with a Looper.
     */
    public PrefsStore() {
        this.kind = 3;
        this.target = Choreographer.getInstance();
        this.delegate = Looper.myLooper();
    }

    /**
     * Kind 19 keeps the activity in target and a new ListenerHolder with tag 27 in delegate.
     */
    public PrefsStore(MainActivity activity) {
        this.kind = 19;
        this.target = activity;
        this.delegate = new ListenerHolder(27);
    }

    /**
     * Three stops, with the center color at offset 0.5.
     */
    public PrefsStore(int startColor, int centerColor, int endColor) {
        kind = 15;
        target = new int[]{startColor, centerColor, endColor};
        delegate = new float[]{0.0F, 0.5F, 1.0F};
    }

    /**
     * Kind 2 keeps only the listener, in delegate; target stays null.
     */
    public PrefsStore(AwaitFamilyInfoResult listener) {
        this.kind = 2;
        this.delegate = listener;
    }
}
