package unnamed;

import android.view.View;

/** Finds views for a component that may or may not have a view of its own. */
public abstract class ViewFinder {
    public abstract View findViewById(int id);

    public abstract boolean hasView();
}
