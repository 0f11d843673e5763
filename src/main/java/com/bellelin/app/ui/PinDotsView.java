/*
 * Draws a centred horizontal row of one child View per PIN digit, with between four and eight
 * dots, and swaps each dot between filled and empty backgrounds. setCapacity rebuilds the row when
 * the clamped length changes, and setFilled clamps the count and renders with animation.
 * renderDots compares each dot against the count from the previous render, so only dots whose
 * state changed are animated.
 */
package com.bellelin.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.bellelin.app.R;

/** Animated row of PIN dots, 4 to 8 wide. */
public class PinDotsView extends LinearLayout {

    /**
     * Starts at 8, matching the row the constructor builds.
     */
    public int capacity = 8;
    public int filledCount;
    /**
     * The filled count at the last render, used to find which dots changed since then.
     */
    public int shownCount;

    public PinDotsView(Context context) {
        this(context, null);
    }

    public PinDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The layout direction is forced to left-to-right so dots fill from the left even in
        // right-to-left locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        rebuildDots();
    }

    public void setCapacity(int length) {
        // Clamps to 4–8: a request of 0 gives 4 dots and 10 gives 8.
        int next = Math.max(4, Math.min(8, length));
        // An unchanged capacity keeps the existing dots and their fill state.
        if (next == capacity) {
            return;
        }
        capacity = next;
        rebuildDots();
    }

    /**
     * Clamps the count to the range 0 to capacity.
     */
    public void setFilled(int count) {
        filledCount = Math.max(0, Math.min(capacity, count));
        renderDots(true);
    }

    public final void rebuildDots() {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.pin_dot_size);
        int gap = getResources().getDimensionPixelSize(R.dimen.pin_dot_gap);
        for (int i = 0; i < capacity; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(gap, 0, gap, 0);
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(R.drawable.bg_pin_dot_empty);
            addView(dot);
        }
        // New dots start empty, so the previous-render count is reset before the unanimated
        // render.
        shownCount = 0;
        renderDots(false);
    }

    /**
     * With animate false, every dot snaps to full scale and opacity. With animate true, only dots
     * whose state changed since the last render are animated.
     */
    public final void renderDots(boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean next = i < filledCount;
            // For example, going from 2 to 3 filled animates only dot index 2, and clearing from 3
            // to 0 animates indexes 0–2.
            boolean prev = i < shownCount;
            int drawable = next ? R.drawable.bg_pin_dot_filled : R.drawable.bg_pin_dot_empty;
            dot.setBackgroundResource(drawable);
            if (!animate) {
                dot.animate().cancel();
                dot.setScaleX(1f);
                dot.setScaleY(1f);
                dot.setAlpha(1f);
                continue;
            }
            // Unchanged dots keep any animation already running on them.
            if (next == prev) {
                continue;
            }
            dot.animate().cancel();
            // A newly filled dot starts small and faded, then overshoots back to full size.
            if (next) {
                dot.setScaleX(0.55f);
                dot.setScaleY(0.55f);
                dot.setAlpha(0.4f);
                dot.animate().scaleX(1f).scaleY(1f).alpha(1f)
                        .setDuration(190)
                        .setInterpolator(new OvershootInterpolator(2.2f))
                        .start();
            } else {
                // An emptied dot only eases back to full scale and opacity from wherever a running
                // fill animation left it.
                dot.animate().scaleX(1f).scaleY(1f).alpha(1f)
                        .setDuration(120)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            }
        }
        // Saving the count here makes the next animated render compare against this one.
        shownCount = filledCount;
    }
}
