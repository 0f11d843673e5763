package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Chromium "net::ERR_..." tokens as the WebView reports them in error descriptions: the ones
 * a gateway retry can cure, the ones it cannot, and both together as the known set.
 */
public final class NetErrorCodes {
    public static final Set<String> recoverableCodes = new HashSet<>(Arrays.asList(
            "net::ERR_INTERNET_DISCONNECTED",
            "net::ERR_NETWORK_CHANGED",
            "net::ERR_NAME_NOT_RESOLVED",
            "net::ERR_NAME_RESOLUTION_FAILED",
            "net::ERR_CONNECTION_RESET",
            "net::ERR_CONNECTION_CLOSED",
            "net::ERR_CONNECTION_ABORTED",
            "net::ERR_CONNECTION_REFUSED",
            "net::ERR_CONNECTION_FAILED",
            "net::ERR_CONNECTION_TIMED_OUT",
            "net::ERR_TIMED_OUT",
            "net::ERR_ADDRESS_UNREACHABLE",
            "net::ERR_EMPTY_RESPONSE",
            "net::ERR_NETWORK_IO_SUSPENDED",
            "net::ERR_PROXY_CONNECTION_FAILED",
            "net::ERR_HTTP2_PROTOCOL_ERROR",
            "net::ERR_QUIC_PROTOCOL_ERROR"));

    public static final Set<String> nonRecoverableCodes = new HashSet<>(Arrays.asList(
            "net::ERR_BLOCKED_BY_CLIENT",
            "net::ERR_BLOCKED_BY_RESPONSE",
            "net::ERR_BLOCKED_BY_ADMINISTRATOR",
            "net::ERR_DISALLOWED_URL_SCHEME",
            "net::ERR_UNKNOWN_URL_SCHEME",
            "net::ERR_INVALID_URL",
            "net::ERR_UNSAFE_REDIRECT",
            "net::ERR_TOO_MANY_REDIRECTS",
            "net::ERR_CACHE_MISS",
            "net::ERR_ACCESS_DENIED",
            "net::ERR_SSL_PROTOCOL_ERROR",
            "net::ERR_CERT_COMMON_NAME_INVALID",
            "net::ERR_CERT_DATE_INVALID",
            "net::ERR_CERT_AUTHORITY_INVALID",
            "net::ERR_CERT_REVOKED",
            "net::ERR_CERT_INVALID"));

    public static final Set<String> KNOWN = new HashSet<>();

    static {
        KNOWN.addAll(recoverableCodes);
        KNOWN.addAll(nonRecoverableCodes);
    }

    /** "NET::err_timed_out", "ERR_TIMED_OUT" and " net::ERR_TIMED_OUT" all give "net::ERR_TIMED_OUT". */
    public static String normalize(String token) {
        if (token == null) return "";
        String normalized = token.trim().toUpperCase(Locale.ROOT);
        if (normalized.startsWith("NET::")) normalized = normalized.substring(5);
        return normalized.isEmpty() ? "" : "net::" + normalized;
    }

    /** The normalized token when it is a known one; otherwise "", so the category decides. */
    public static String canonical(String token) {
        String normalized = normalize(token);
        return KNOWN.contains(normalized) ? normalized : "";
    }
}
