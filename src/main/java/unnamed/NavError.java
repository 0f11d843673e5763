package unnamed;

import android.net.http.SslError;
import android.webkit.WebViewClient;

/**
 * A main-frame load failure: {@code code} is its category (1 offline, 2 DNS, 3 timeout,
 * 4 unreachable, 5 server, 6 certificate, 7 certificate date, 8 blocked, 9 transient,
 * 10 unknown), {@code detail} a short description and {@code rawCode} the code it came from
 * (WebView error, HTTP status or SSL primary error).
 */
public final class NavError {
    public final int code;
    public final String detail;
    public final int rawCode;

    public NavError(int code, String detail, int rawCode) {
        this.code = code;
        this.detail = detail;
        this.rawCode = rawCode;
    }

    /**
     * Maps a WebViewClient.ERROR_* code to its category. While the backend is unreachable
     * (online false), every failure that can come from a missing network counts as offline.
     */
    public static NavError fromErrorCode(int errorCode, boolean online) {
        int code;
        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
                code = online ? 2 : 1;
                break;
            case WebViewClient.ERROR_TIMEOUT:
                code = online ? 3 : 1;
                break;
            case WebViewClient.ERROR_CONNECT:
                code = online ? 4 : 1;
                break;
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_UNKNOWN:
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                // Resets, network changes and empty responses reach the WebView as these.
                code = online ? 9 : 1;
                break;
            case WebViewClient.ERROR_REDIRECT_LOOP:
                code = 5;
                break;
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                code = 6;
                break;
            case WebViewClient.ERROR_UNSAFE_RESOURCE:
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                code = 8;
                break;
            default:
                code = 10;
                break;
        }
        return new NavError(code, "WebView error " + errorCode, errorCode);
    }

    /** Name of an SslError primary error, for logs. */
    public static String sslErrorName(int primaryError) {
        switch (primaryError) {
            case SslError.SSL_NOTYETVALID:
                return "SSL_NOTYETVALID";
            case SslError.SSL_EXPIRED:
                return "SSL_EXPIRED";
            case SslError.SSL_IDMISMATCH:
                return "SSL_IDMISMATCH";
            case SslError.SSL_UNTRUSTED:
                return "SSL_UNTRUSTED";
            case SslError.SSL_DATE_INVALID:
                return "SSL_DATE_INVALID";
            case SslError.SSL_INVALID:
                return "SSL_INVALID";
            default:
                return "SSL(" + primaryError + ")";
        }
    }

    @Override
    public String toString() {
        return "NavError(code=" + code + ", " + detail + ", raw=" + rawCode + ")";
    }
}
