package unnamed;

import android.util.TypedValue;

import com.bellelin.app.R;
import com.bellelin.app.ui.MainActivity;

/**
 * The splash path of Android 12 and later: the platform draws the splash screen itself, so only
 * the theme after the splash is applied.
 */
public final class SplashScreenApi31 extends PrefsStore {
    public SplashScreenApi31(MainActivity activity) {
        super(activity);
    }

    @Override
    public void applySplashScreenTheme() {
        TypedValue value = new TypedValue();
        MainActivity activity = (MainActivity) this.target;
        if (activity.getTheme().resolveAttribute(R.attr.postSplashScreenTheme, value, true)
                && value.resourceId != 0) {
            activity.setTheme(value.resourceId);
        }
    }
}
