package unnamed;

import android.view.Window;

/** The API 26-29 controller: the legacy flags (kind 0), as on earlier versions. */
public class BarsControllerV26 extends BarsController {
    public BarsControllerV26(Window window, ProviderHolder keyboard, int kind) {
        super(window, keyboard, kind);
    }
}
