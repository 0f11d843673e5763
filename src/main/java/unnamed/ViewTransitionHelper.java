/*
 * Static forwarder to View.setTransitionVisibility.
 */
package unnamed;

import android.view.View;

public abstract class ViewTransitionHelper {
    public static void setTransitionVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }
}
