package unnamed;

import android.webkit.WebView;

import com.bellelin.app.ui.MainActivity;

/**
 * Runs a script in the page on the main thread. Kind 0 hands a result to the page, keeping it as
 * the activity's pendingScript while there is no WebView; kind 1 runs that pending script on
 * resume and clears it.
 */
public final class ScriptRunnable implements Runnable {
    public final MainActivity activity;
    public final String script;
    public final int kind;

    public ScriptRunnable(MainActivity activity, String script, int kind) {
        this.activity = activity;
        this.script = script;
        this.kind = kind;
    }

    @Override
    public void run() {
        WebView webView = activity.webView;
        if (kind == 1) {
            // Only the script still pending runs; a newer one replaced it or it already ran.
            if (!script.equals(activity.pendingScript)) return;
            activity.pendingScript = null;
        } else if (webView == null) {
            activity.pendingScript = script;
            return;
        }
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }
}
