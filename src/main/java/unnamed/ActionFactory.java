package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/** Platform accessibility actions that need a newer API level. */
public final class ActionFactory {
    /** API 34 and above. */
    public static AccessibilityNodeInfo.AccessibilityAction scrollInDirection() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }
}
