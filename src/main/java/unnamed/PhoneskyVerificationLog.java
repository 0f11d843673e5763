/*
 * Holds one shared Logger, created with a verification utilities tag at verbose level.
 */
package unnamed;

import android.util.Log;

public abstract class PhoneskyVerificationLog  {

   public static final Logger log = new Logger("PhoneskyVerificationUtils", Log.VERBOSE);
}
