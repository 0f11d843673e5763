// Stand-in for com.google.android.material.sidesheet.SideSheetBehavior (Material, not served
// here): TaggedHolder only holds one, so it has no members.
package com.google.android.material.sidesheet;

public class SideSheetBehavior {
}
