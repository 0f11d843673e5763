/*
 * Layout params that add six per-child flags and ordering values to BaseLayoutParams; the
 * constructors only forward to the superclass, so each added field starts at false or 0.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtraLayoutParams extends BaseLayoutParams {
    public boolean isHidden;
    public int sortOrder;
    public boolean locked;
    public int rank;
    public boolean collapsed;
    public boolean pinned;

    public ExtraLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtraLayoutParams(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public ExtraLayoutParams(ViewGroup.LayoutParams lp) {
        super(lp);
    }
}
