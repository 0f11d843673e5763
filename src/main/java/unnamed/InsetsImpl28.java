/*
 * Keeps the base's state unchanged; the constructor only passes host and insets upward.
 */
package unnamed;

import android.view.WindowInsets;

/** Platform-backed insets on API 28. */
public class InsetsImpl28 extends InsetsImplPre28 {
    public InsetsImpl28(WindowInsetsWrapper host, WindowInsets insets) {
        super(host, insets);
    }
}
