/*
 * Mutable record of a view's layout position and its offsets, kept alongside the view; it computes
 * nothing.
 */
package unnamed;

import android.view.View;

public final class ViewOffsets {
    public int layoutLeft;
    public int layoutTop;
    public int minLeftOffset;
    public int minTopOffset;
    public int offsetLeft;
    public int offsetTop;
    public final View view;

    public ViewOffsets(View view) {
        this.view = view;
    }
}
