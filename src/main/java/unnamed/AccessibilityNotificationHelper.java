/*
 * Static wrappers that reach API 36 accessibility and notification members by reflection. Each
 * wrapper passes the method name and parameter types to callApi36 and casts the Object it returns.
 * readApi36 reads static fields the same way. Any lookup or invocation failure is rethrown as
 * UnsupportedOperationException, with the reflective exception kept as its cause.
 */
package unnamed;

import android.app.Notification;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityNotificationHelper {
    public static int getCheckedState(AccessibilityNodeInfo info) {
        // invoke boxes the primitive int result as an Integer, and the cast unboxes it again.
        return (int) callApi36(info, "getChecked", new Class<?>[0]);
    }

    public static int getExpandedState(AccessibilityNodeInfo info) {
        return (int) callApi36(info, "getExpandedState", new Class<?>[0]);
    }

    public static CharSequence getSupplementalDescription(AccessibilityNodeInfo info) {
        return (CharSequence) callApi36(info, "getSupplementalDescription", new Class<?>[0]);
    }

    public static boolean isFieldRequired(AccessibilityNodeInfo info) {
        return (boolean) callApi36(info, "isFieldRequired", new Class<?>[0]);
    }

    public static void clearShortCriticalText(Notification.Builder builder) {
        // The (Object) cast makes the varargs array hold one null element, which is passed as the
        // String argument. A bare null would make args itself null, and invoke would then see no
        // arguments at all.
        callApi36(builder, "setShortCriticalText", new Class<?>[] {String.class}, (Object) null);
    }

    /**
     * API 36 members are reached by name, since this build compiles against API 35. Without them
     * this throws, as the direct call would.
     */
    public static Object callApi36(Object target, String name, Class<?>[] types, Object... args) {
        try {
            // getMethod finds only public methods, including inherited ones, on the runtime class.
            // An exception thrown inside the called method arrives as InvocationTargetException
            // and is rethrown the same way.
            return target.getClass().getMethod(name, types).invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedOperationException(name + " needs API 36", e);
        }
    }

    public static Object readApi36(Class<?> owner, String name) {
        try {
            // get(null) works only for a static field; an instance field would throw
            // NullPointerException here.
            return owner.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedOperationException(name + " needs API 36", e);
        }
    }
}
