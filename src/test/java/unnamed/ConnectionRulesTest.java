/*
 * Checks the rules the connection jobs rest on, mostly without driving the WebView: how WebView
 * error codes map to NavError categories depending on reachability, how net error tokens are
 * normalised, and the gateway and transient retry limits reached by calling onMainFrameError
 * directly. The two activity tests clear the monitor's started flag and then read the recovery
 * controller and connection screen after each call.
 */
package unnamed;

import static android.webkit.WebViewClient.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mapping and retry rules the connection jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionRulesTest {

    @Test
    public void webViewErrorsMapToCategoriesByReachability() {
        // Online, most codes get their own category while several share one; offline, lookup,
        // timeout, connect and unknown errors all collapse into category 1, but SSL and
        // unsafe-resource errors keep their online category.
        int[][] online = {
            {ERROR_HOST_LOOKUP, 2}, {ERROR_TIMEOUT, 3}, {ERROR_CONNECT, 4},
            {ERROR_REDIRECT_LOOP, 5}, {ERROR_FAILED_SSL_HANDSHAKE, 6},
            {ERROR_UNSAFE_RESOURCE, 8}, {ERROR_UNSUPPORTED_SCHEME, 8},
            {ERROR_UNKNOWN, 9}, {ERROR_IO, 9}, {ERROR_FILE_NOT_FOUND, 10}};
        for (int[] c : online) assertEquals("code " + c[0], c[1], NavError.fromErrorCode(c[0], true).code);
        int[][] offline = {
            {ERROR_HOST_LOOKUP, 1}, {ERROR_TIMEOUT, 1}, {ERROR_CONNECT, 1},
            {ERROR_UNKNOWN, 1}, {ERROR_FAILED_SSL_HANDSHAKE, 6}, {ERROR_UNSAFE_RESOURCE, 8}};
        for (int[] c : offline) assertEquals("code " + c[0], c[1], NavError.fromErrorCode(c[0], false).code);
    }

    @Test
    public void netErrorTokensAreNormalisedAndClassified() {
        // normalize trims spaces, uppercases the error name, lowercases the prefix and adds net::
        // when missing; canonical returns an empty string for any token it does not know.
        assertEquals("net::ERR_TIMED_OUT", NetErrorCodes.normalize(" NET::err_timed_out "));
        assertEquals("net::ERR_TIMED_OUT", NetErrorCodes.normalize("ERR_TIMED_OUT"));
        assertEquals("net::ERR_CONNECTION_RESET", NetErrorCodes.canonical("net::err_connection_reset"));
        assertEquals("", NetErrorCodes.canonical("net::ERR_SOMETHING_NEW"));
    }

    @Test
    public void gatewayEndsAtOnceOnNonRecoverableTokenAndAfterThirtySeconds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.networkReachability.started = false;
        RecoveryController recovery = activity.recoveryController;
        String gateway = ConnectionJobsTest.GATEWAY;

        // ERR_BLOCKED_BY_CLIENT is not recoverable: the flow ends at once on the failed screen
        // with no attempt counted.
        activity.onMainFrameError(NavError.fromErrorCode(ERROR_UNKNOWN, true), gateway, "GET", "net::ERR_BLOCKED_BY_CLIENT");
        assertEquals(0, recovery.attempts);
        assertEquals(activity.getString(R.string.gateway_failed_title), activity.connectionState.titleView.getText().toString());

        recovery.reset();
        activity.onMainFrameError(NavError.fromErrorCode(ERROR_TIMEOUT, true), gateway, "GET", "");
        assertEquals(1, recovery.attempts);
        assertEquals(recovery.generation, recovery.scheduledGeneration);
        // Moving the first failure 30 s into the past makes the next timeout end the flow instead
        // of adding a second attempt.
        recovery.firstFailureAt = SystemClock.uptimeMillis() - 30_000L;
        activity.onMainFrameError(NavError.fromErrorCode(ERROR_TIMEOUT, true), gateway, "GET", "");
        assertEquals(1, recovery.attempts);
        assertEquals(activity.getString(R.string.gateway_failed_title), activity.connectionState.titleView.getText().toString());
    }

    @Test
    public void transientRetriesAfterFirstPageAreSilentThenToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.networkReachability.started = false;
        // After the first page, the first two transient failures retry silently with the screen
        // hidden, and the third shows the load-failed toast.
        activity.firstPageLoaded = true;
        NavError error = NavError.fromErrorCode(ERROR_UNKNOWN, true);
        activity.onMainFrameError(error, "https://portal.example/", "GET", "");
        activity.onMainFrameError(error, "https://portal.example/", "GET", "");
        assertEquals(2, activity.transientRetries);
        assertFalse(activity.connectionState.getVisibility() == android.view.View.VISIBLE);
        activity.onMainFrameError(error, "https://portal.example/", "GET", "");
        assertEquals(activity.getString(R.string.load_failed_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
