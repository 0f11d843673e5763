package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

/**
 * The page side of the bridge: the script that wraps {@code window.SPlusNative} as
 * {@code window.SPlusApp} with the bridge token, and the small helpers around it.
 */
public final class BridgeScript {

    /** Every SPlusNative method; SPlusApp passes the token as their first argument. */
    private static final String METHODS = "['appInfo','haptic','setSystemBarsAppearance','setNavBarColor',"
            + "'setStatusBarColor','biometricStatus','mainRearCamera','cameraPermissionState',"
            + "'hasCameraPermission','requestCameraPermission','liveCameraAvailable','contactsStatus',"
            + "'readContacts','requestContacts','openAppSettings','enablePin','onAuthenticated',"
            + "'markBiometricOfferSeen','enableBiometric','disableBiometric','disablePin','pinStatus',"
            + "'onSignedOut','lockApp','copyToClipboard','shareText','shareBase64File','setFullscreen',"
            + "'reportConnection','saveBase64File','saveFailed']";

    /**
     * The bridge script for {@code token}, or null without a token. It installs once per
     * document; {@code __saveGeneratedFile} reads a blob: URL in the page and saves it through
     * saveBase64File, or reports saveFailed.
     */
    public static String buildBridgeScript(Context context, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return "(function(){var n=window.SPlusNative;if(!n||(window.SPlusApp&&window.SPlusApp.__native))return;"
                + "var t=" + quote(token) + ",a=window.SPlusApp||{};"
                + METHODS + ".forEach(function(m){a[m]=function(){var g=[t];"
                + "for(var i=0;i<arguments.length;i++)g.push(arguments[i]);return n[m].apply(n,g);};});"
                + "a.__saveGeneratedFile=function(u,m,f){fetch(u).then(function(r){return r.blob();})"
                + ".then(function(b){var r=new FileReader();r.onload=function(){var s=String(r.result);"
                + "n.saveBase64File(t,s.substring(s.indexOf(',')+1),m,f);};"
                + "r.onerror=function(){n.saveFailed(t,f);};r.readAsDataURL(b);})"
                + "['catch'](function(){n.saveFailed(t,f);});};"
                + "a.__native=true;window.SPlusApp=a;"
                + "try{window.dispatchEvent(new CustomEvent('splus:ready'));}catch(e){}})();";
    }

    /** {@code value} as a JavaScript string literal; null becomes "". */
    public static String quote(String value) {
        return JSONObject.quote(value == null ? "" : value);
    }

    /** Tells the page whether the device is online (window.__SPLUS_ONLINE__, splus:online). */
    public static void setOnlineState(WebView webView, boolean online) {
        webView.evaluateJavascript("(function(){window.__SPLUS_ONLINE__=" + online
                + ";try{window.dispatchEvent(new CustomEvent('splus:online',{detail:{online:" + online
                + "}}));}catch(e){}})()", null);
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** An https page of a payment gateway, where the recovery policy applies. */
    public static boolean isGatewayUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && UrlPolicy.PAYMENT_HOSTS.contains(UrlPolicy.host(uri));
    }

    /** The host for gateway logs, or null. */
    public static String gatewayHost(String url) {
        return url == null ? null : UrlPolicy.host(Uri.parse(url));
    }

    /** Only GET and HEAD loads may be repeated; an unrecorded method counts as GET. */
    public static boolean isReplayableMethod(String method) {
        return method == null || "GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method);
    }
}
