package unnamed;

import androidx.core.graphics.ColorUtils;

/** The colours of the status and navigation bars and whether their icons sit on a light colour. */
public final class BarColors {
    public final int statusBarColor;
    public final int navigationBarColor;
    public final boolean statusLight;
    public final boolean navLight;

    public BarColors(int statusBarColor, int navigationBarColor, boolean statusLight, boolean navLight) {
        this.statusBarColor = statusBarColor;
        this.navigationBarColor = navigationBarColor;
        this.statusLight = statusLight;
        this.navLight = navLight;
    }

    /** A colour light enough to need dark icons. */
    public static boolean isLight(int color) {
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BarColors)) return false;
        BarColors other = (BarColors) o;
        return statusBarColor == other.statusBarColor && navigationBarColor == other.navigationBarColor
                && statusLight == other.statusLight && navLight == other.navLight;
    }

    @Override
    public int hashCode() {
        return ((statusBarColor * 31 + navigationBarColor) * 31 + (statusLight ? 2 : 0)) + (navLight ? 1 : 0);
    }
}
