// Stand-in for com.google.android.material.focus.FocusRingDrawable (Material, not served here):
// DEFAULT_STATE_SET and the (FocusRingState, Resources) constructor FocusRingState calls. It draws
// the drawable of the state's delegate.
package com.google.android.material.focus;

import android.content.res.Resources;
import android.graphics.drawable.DrawableWrapper;
import android.util.StateSet;

import unnamed.FocusRingState;

public class FocusRingDrawable extends DrawableWrapper {
    public static final int[] DEFAULT_STATE_SET = StateSet.WILD_CARD;
    public final FocusRingState state;

    public FocusRingDrawable(FocusRingState state, Resources res) {
        super(state.delegate != null ? state.delegate.newDrawable(res) : null);
        this.state = state;
    }
}
