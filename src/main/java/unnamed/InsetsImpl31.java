/*
 * No state beyond the API 30 class; the constructor passes both arguments up.
 */
package unnamed;

import android.view.WindowInsets;

/** Platform-backed insets on API 31. */
public class InsetsImpl31 extends InsetsImpl30 {
    public InsetsImpl31(WindowInsetsWrapper host, WindowInsets insets) {
        super(host, insets);
    }
}
