package unnamed;

import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;

/** The WebView APK's side of a WebSettings, through androidx.webkit's WebSettingsCompat. */
public final class WebSettingsBoundary {
    public final WebSettings settings;

    public WebSettingsBoundary(WebSettings settings) {
        this.settings = settings;
    }

    public static WebSettingsBoundary adapt(WebSettings settings) {
        return new WebSettingsBoundary(settings);
    }

    /** The page may be darkened when the app's theme is dark. */
    public void allowAlgorithmicDarkening() {
        WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true);
    }

    public void setForceDark(int mode) {
        WebSettingsCompat.setForceDark(settings, mode);
    }

    /** The page's own dark theme wins over darkening it. */
    public void applyForceDarkStrategy() {
        WebSettingsCompat.setForceDarkStrategy(settings,
                WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING);
    }
}
