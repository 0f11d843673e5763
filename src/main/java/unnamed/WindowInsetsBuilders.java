/*
 * Static wrappers for WindowInsets.Builder: one creates a builder that starts from existing
 * insets, and the others replace its stable or system window insets before the caller builds it.
 */
package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;

public abstract class WindowInsetsBuilders  {

   public static WindowInsets.Builder newBuilder(WindowInsets insets) {
      return new WindowInsets.Builder(insets);
   }

   public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setStableInsets(insets);
   }

   public static void setSystemInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setSystemWindowInsets(insets);
   }
}
