package unnamed;

import android.view.WindowInsets;

/** Platform-backed insets on APIs below 28. */
public class InsetsImplPre28 extends InsetsImplPlatform {
    public InsetsImplPre28(WindowInsetsWrapper host, WindowInsets insets) {
        super(host, insets);
    }
}
