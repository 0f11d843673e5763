/*
 * No state beyond the API 28 class; the constructor passes both arguments up.
 */
package unnamed;

import android.view.WindowInsets;

/** Platform-backed insets on API 29. */
public class InsetsImpl29 extends InsetsImpl28 {
    public InsetsImpl29(WindowInsetsWrapper host, WindowInsets insets) {
        super(host, insets);
    }
}
