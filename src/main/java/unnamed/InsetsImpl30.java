package unnamed;

import android.view.WindowInsets;

/** Platform-backed insets on API 30. */
public class InsetsImpl30 extends InsetsImpl29 {
    /** From API 30 the consumed insets are the platform's own (also used from API 34). */
    public static final WindowInsetsWrapper CONSUMED = new WindowInsetsWrapper(WindowInsets.CONSUMED);

    public InsetsImpl30(WindowInsetsWrapper host, WindowInsets insets) {
        super(host, insets);
    }
}
