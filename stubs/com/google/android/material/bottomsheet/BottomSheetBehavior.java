// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material, not served
// here): only the shape drawable field that BottomSheetShapeListener animates.
package com.google.android.material.bottomsheet;

import unnamed.CornerShapeDrawable;

public class BottomSheetBehavior {
    public CornerShapeDrawable shapeDrawable;
}
