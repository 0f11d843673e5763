package unnamed;

import java.util.HashMap;

/** Menu wrappers kept per menu, so one menu is always shown through the same wrapper. */
public final class MenuWrapperMap extends HashMap<Object, Object> {
}
