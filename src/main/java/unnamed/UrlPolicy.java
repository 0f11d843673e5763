package unnamed;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Which URLs belong to the app. The origin is https://portal.example/ and its subdomains (the
 * start page and my.portal.example); payment gateway hosts are in-app over https too, but never
 * trusted by the bridge.
 */
public final class UrlPolicy {

    /** The https origins the bridge script is injected into. */
    public static final Set<String> allowedHosts = new HashSet<>(Arrays.asList("portal.example", "my.portal.example"));

    /** Payment gateway hosts the site hands over to during a payment. */
    public static final Set<String> PAYMENT_HOSTS = new HashSet<>(Arrays.asList("pay.example", "secure.pay.example"));

    /** Platform schemes handed to the system. */
    public static final Set<String> EXTERNAL_SCHEMES = new HashSet<>(Arrays.asList("tel", "mailto", "sms", "smsto", "geo"));

    /** Lower-cased host without one trailing dot, or null. */
    public static String host(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) return null;
        host = host.toLowerCase(Locale.ROOT);
        return host.endsWith(".") ? host.substring(0, host.length() - 1) : host;
    }

    public static boolean isOriginHost(Uri uri) {
        String host = host(uri);
        return host != null && (host.equals("portal.example") || host.endsWith(".portal.example"));
    }

    /** https on the origin or a payment gateway. */
    public static boolean isInAppUrl(Uri uri) {
        return uri != null && "https".equalsIgnoreCase(uri.getScheme())
                && (isOriginHost(uri) || PAYMENT_HOSTS.contains(host(uri)));
    }

    /** https on the origin: deep links and the URLs the activity loads itself. */
    public static boolean isAllowedUri(Uri uri) {
        return uri != null && "https".equalsIgnoreCase(uri.getScheme()) && isOriginHost(uri);
    }

    public static boolean isAllowedUrl(String url) {
        return url != null && isAllowedUri(Uri.parse(url));
    }

    /** A page of the origin. */
    public static boolean isOriginPage(String url) {
        return isAllowedUrl(url);
    }

    /** Documents whose bridge calls are answered: origin pages only. */
    public static boolean isTrusted(String url) {
        return isOriginPage(url);
    }

    /** An https link outside the app, opened by the app that verified it or the browser. */
    public static boolean isAppLink(Uri uri) {
        return uri != null && "https".equalsIgnoreCase(uri.getScheme()) && host(uri) != null
                && !isInAppUrl(uri);
    }
}
