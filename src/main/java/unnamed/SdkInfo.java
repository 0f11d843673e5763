package unnamed;

import android.os.Build;

/** The API level the app runs on. */
public final class SdkInfo {
    public static final int level = Build.VERSION.SDK_INT;
}
