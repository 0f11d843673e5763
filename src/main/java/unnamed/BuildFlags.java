/*
 * Exposes a flag that is true on API 27 or higher, plus shared static reflection fields.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public abstract class BuildFlags {


    public static final boolean isApi27 = Build.VERSION.SDK_INT >= 27;

    public static Method sMethod;
    public static boolean reflectionReady;


}
