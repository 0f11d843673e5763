/*
 * Checks under Robolectric that a freshly created main activity has moved from its splash theme to
 * the app theme, and that its pre-draw listener holds frames only until the WebView field is set.
 * The test sets the activity's webView field to null and back around direct dispatchOnPreDraw
 * calls, so the listener's answer is seen in each state.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 3 job 1, the splash part of MainActivity.onCreate. */
@RunWith(RobolectricTestRunner.class)
public class SplashThemeTest {

    /** The splash theme gives way to postSplashScreenTheme; frames wait until the WebView exists. */
    @Test
    public void splashThemeAndPreDrawHold() {
        // create() alone runs onCreate, which the test expects to set the theme and register the
        // listener; the activity is never started or resumed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals(R.style.Theme_SPlus,
                (int) ReflectionHelpers.<Integer>callInstanceMethod(activity, "getThemeResId"));

        ViewTreeObserver observer = activity.findViewById(android.R.id.content).getViewTreeObserver();
        WebView webView = activity.webView;
        activity.webView = null;
        // dispatchOnPreDraw returns true when a listener cancels the draw, so true here means the
        // frame is held.
        assertTrue("the frame is held while there is no WebView", observer.dispatchOnPreDraw());
        activity.webView = webView;
        assertFalse(observer.dispatchOnPreDraw());
        activity.webView = null;
        // After one frame has passed with a WebView, clearing the field again must not bring the
        // hold back, so the listener holds at most until that first frame.
        assertFalse("the hold ended with the first frame", observer.dispatchOnPreDraw());
        // The original WebView is put back so the activity is left as it was created.
        activity.webView = webView;
    }
}
