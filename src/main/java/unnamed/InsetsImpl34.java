/*
 * No state beyond the API 31 class; the constructor passes both arguments up.
 */
package unnamed;

import android.view.WindowInsets;

/** Platform-backed insets on API 34. */
public class InsetsImpl34 extends InsetsImpl31 {
    public InsetsImpl34(WindowInsetsWrapper host, WindowInsets insets) {
        super(host, insets);
    }
}
