package unnamed;

import android.app.Activity;
import android.content.Intent;

/** What a launcher starts: kind 1 requests a permission, kind 2 starts an activity for its result. */
public final class ResultContract {
    public final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }

    public void launch(Activity activity, Object input, int requestCode) {
        switch (kind) {
            case 1:
                activity.requestPermissions(new String[]{(String) input}, requestCode);
                break;
            case 2:
                activity.startActivityForResult((Intent) input, requestCode);
                break;
            default:
                throw new IllegalStateException("Unknown result contract " + kind);
        }
    }
}
