/*
 * Abstract horizontal scroller that also receives adapter item-selection callbacks, leaving their
 * handling to subclasses.
 */
package unnamed;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class SwipeItemScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    protected SwipeItemScrollView(Context context) {
        super(context);
    }
}
