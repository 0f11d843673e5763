/*
 * No state beyond the API 34 class; the constructor passes both arguments up.
 */
package unnamed;

import android.view.WindowInsets;

/** Platform-backed insets on API 35. */
public class InsetsImpl35 extends InsetsImpl34 {
    public InsetsImpl35(WindowInsetsWrapper host, WindowInsets insets) {
        super(host, insets);
    }
}
