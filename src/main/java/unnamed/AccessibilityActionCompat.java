/*
 * Builds, at class load, a fixed table of accessibility action wrappers, each holding an integer
 * id, a platform AccessibilityNodeInfo.AccessibilityAction and an optional argument class. Entries
 * that name a platform constant use it directly when the running API level provides it, and
 * otherwise pass null so the constructor makes a new platform action from the matching android.R
 * id. Equality and hashing go through the wrapped platform action. toString turns id into a name
 * through ActionNameLookup and falls back to the action's label.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps a platform AccessibilityNodeInfo.AccessibilityAction in action, with its id in id and its
 * argument class, if any, in commandArgumentClass.
 */
public final class AccessibilityActionCompat {
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
    /**
     * Wraps the platform ACTION_SCROLL_UP object as is, so because equals delegates to that object
     * it matches any wrapper whose platform action equals ACTION_SCROLL_UP.
     */
    public static final AccessibilityActionCompat ACTION_SCROLL_UP;
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;
    /**
     * The id given to the constructor. toString looks names up by this value, while getId asks the
     * wrapped platform action, so the two can differ when a prebuilt action with another id is
     * passed in.
     */
    public final int id;
    /**
     * Declared as Object but read back as AccessibilityNodeInfo.AccessibilityAction by getId and
     * toString.
     */
    public final Object action;
    public final Class commandArgumentClass;

    static {
        // Each bare numeric id goes through the one-argument constructor, so its platform action
        // is created here from that id with a null label and a null argument class.
        new AccessibilityActionCompat(1);
        new AccessibilityActionCompat(2);
        new AccessibilityActionCompat(4);
        new AccessibilityActionCompat(8);
        new AccessibilityActionCompat(16);
        new AccessibilityActionCompat(32);
        new AccessibilityActionCompat(64);
        new AccessibilityActionCompat(128);
        // The class given here is stored in commandArgumentClass. Entries built without one store null.
        new AccessibilityActionCompat(256, MovementGranularityArgs.class);
        new AccessibilityActionCompat(512, MovementGranularityArgs.class);
        new AccessibilityActionCompat(1024, HtmlElementArgs.class);
        new AccessibilityActionCompat(2048, HtmlElementArgs.class);
        // Only four instances are kept in fields: the scroll forward (4096) and backward (8192)
        // actions and the scroll-up and scroll-down actions. The rest are built and discarded.
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(4096);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(8192);
        new AccessibilityActionCompat(16384);
        new AccessibilityActionCompat(32768);
        new AccessibilityActionCompat(65536);
        new AccessibilityActionCompat(131072, SelectionArgs.class);
        new AccessibilityActionCompat(262144);
        new AccessibilityActionCompat(524288);
        new AccessibilityActionCompat(1048576);
        new AccessibilityActionCompat(2097152, SetTextArgs.class);
        // These entries pass the platform constant unconditionally, so the wrapper holds that
        // platform object itself rather than a new one, and id gets the matching android.R id.
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN,
                android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION,
                android.R.id.accessibilityActionScrollToPosition, null, null, ScrollToPositionArgs.class);
        ACTION_SCROLL_UP = new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                android.R.id.accessibilityActionScrollUp, null, null, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT,
                android.R.id.accessibilityActionScrollLeft, null, null, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown,
                null, null, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                android.R.id.accessibilityActionScrollRight, null, null, null);
        // Below API 29 the conditional yields null, so the constructor creates a new platform
        // action from the android.R id with a null label; from 29 on the platform constant is
        // wrapped. The entries below follow the same pattern with their own minimum API levels.
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null,
                android.R.id.accessibilityActionPageUp, null, null, null);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null,
                android.R.id.accessibilityActionPageDown, null, null, null);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null,
                android.R.id.accessibilityActionPageLeft, null, null, null);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null,
                android.R.id.accessibilityActionPageRight, null, null, null);

        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick,
                null, null, null);

        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress,
                null, null, ProgressArgs.class);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 26 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null,
                android.R.id.accessibilityActionMoveWindow, null, null, MoveWindowArgs.class);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null,
                android.R.id.accessibilityActionShowTooltip, null, null, null);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null,
                android.R.id.accessibilityActionHideTooltip, null, null, null);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null,
                android.R.id.accessibilityActionPressAndHold, null, null, null);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null,
                android.R.id.accessibilityActionImeEnter, null, null, null);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null,
                android.R.id.accessibilityActionDragStart, null, null, null);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null,
                android.R.id.accessibilityActionDragDrop, null, null, null);

        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null,
                android.R.id.accessibilityActionDragCancel, null, null, null);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null,
                android.R.id.accessibilityActionShowTextSuggestions, null, null, null);

        // ActionFactory.scrollInDirection is called only on API 34 or higher; below that the entry
        // falls back to a new action built from the android.R id.
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 34 ? ActionFactory.scrollInDirection() : null,
                android.R.id.accessibilityActionScrollInDirection, null, null, null);

        // Read once so the range test and the version check below use the same value.
        int sdk = Build.VERSION.SDK_INT;
        // On API 36 the full SDK version (major * 100000 + minor) must be at least 36.1.
        new AccessibilityActionCompat(
                sdk >= 36 && (sdk < 36 ? sdk * 100000 : (int) AccessibilityNotificationHelper.readApi36(Build.VERSION.class, "SDK_INT_FULL")) >= 3600001
                        ? AccessibilityNotificationHelper.readApi36(AccessibilityNodeInfo.AccessibilityAction.class, "ACTION_SET_EXTENDED_SELECTION") : null,
                16908383, null, null, null);


    }

    /**
     * A null action is replaced by a new platform action built from id and label, so action is never
     * null after construction.
     */
    public AccessibilityActionCompat(final Object action, final int id, final String label,
                                     final ActionCommand command, final Class argumentClass) {
        this.id = id;
        if (action == null) {
            // The label may be null here; every entry in the static initializer passes null.
            this.action = new AccessibilityNodeInfo.AccessibilityAction(id, label);
        } else {
            this.action = action;
        }
        this.commandArgumentClass = argumentClass;
    }

    public AccessibilityActionCompat(final int id, final Class argumentClass) {
        // Delegates with no prebuilt action, label or command, so the platform action is always
        // created from id.
        this(null, id, null, null, argumentClass);
    }

    public AccessibilityActionCompat(final int id) {
        this(null, id, null, null, null);
    }

    /**
     * Returns the platform action's id. Throws ClassCastException if action was given an object of
     * another type.
     */
    public final int getId() {
        return ((AccessibilityNodeInfo.AccessibilityAction) action).getId();
    }

    /**
     * Equality and hashCode depend only on action, and id and commandArgumentClass are ignored. Two wrappers around the
     * same platform action are therefore equal.
     */
    @Override
    public final boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof AccessibilityActionCompat)) {
            return false;
        }
        // Compares the platform objects with their own equals, so whether two wrappers match
        // depends on AccessibilityAction's equality rather than on identity.
        final Object otherAction = ((AccessibilityActionCompat)o).action;
        if (this.action == null) {
            if (otherAction != null) {
                return false;
            }
        }
        else if (!this.action.equals(otherAction)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (this.action != null) {
            // Kept in step with equals: wrappers whose actions are equal return the same hash.
            return this.action.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString(){
        final StringBuilder sb = new StringBuilder();
        String name;
        // When ActionNameLookup reports ACTION_UNKNOWN, the platform action's label, if present,
        // replaces it. Otherwise the result reads "AccessibilityActionCompat: ACTION_UNKNOWN".
        if ((name = ActionNameLookup.actionName(id)).equals("ACTION_UNKNOWN"))
        { if (((AccessibilityNodeInfo.AccessibilityAction) action).getLabel() != null) {
            name = ((AccessibilityNodeInfo.AccessibilityAction) action).getLabel().toString();
        }
        }
        return sb.append("AccessibilityActionCompat: ").append(name).toString();
    }
}
