package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Layout params of a child in a linear (menu) layout. */
public class BaseLayoutParams extends LinearLayout.LayoutParams {
    public BaseLayoutParams(int width, int height) {
        super(width, height);
    }

    public BaseLayoutParams(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public BaseLayoutParams(ViewGroup.LayoutParams lp) {
        super(lp);
    }
}
