package unnamed;

import android.view.Window;

/** The API 35 controller: the platform WindowInsetsController (kind 1), as from API 30. */
public class BarsControllerV35 extends BarsController {
    public BarsControllerV35(Window window, ProviderHolder keyboard, int kind) {
        super(window, keyboard, kind);
    }
}
