/*
 * Menu click listener whose behaviour is fixed by the final mode field. Mode 0 calls a reflected
 * Method that the caller stores in delegate, on a target in listener. Mode 1 wraps the item
 * through a MenuWrapper and passes it to another listener.
 */
package unnamed;

import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickAdapter implements MenuItem.OnMenuItemClickListener {
    public Object delegate;
    public Object listener;
    public final int mode;
    /**
     * Parameter list for a method that takes a single MenuItem, matching the one argument that
     * mode 0 passes to invoke.
     */
    public static final Class[] PARAM_TYPES = { MenuItem.class };

    // Mode 0: reflective dispatch through a Method held in delegate
    public MenuItemClickAdapter() {
        this.mode = 0;
    }

    // Mode 1: forwards to the listener with the item wrapped by the menu wrapper
    public MenuItemClickAdapter(MenuWrapper menuWrapper, MenuItem.OnMenuItemClickListener listener) {
        this.mode = 1;
        this.delegate = menuWrapper;
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (this.mode) {
            case 0: {
                Object target = this.listener;
                Method method = (Method) this.delegate;
                try {
                    // A boolean-returning method decides whether the click is consumed. For any
                    // other return type the result is dropped and true is returned.
                    if (method.getReturnType() == Boolean.TYPE) {
                        return ((Boolean) method.invoke(target, item)).booleanValue();
                    }
                    method.invoke(target, item);
                    return true;
                } catch (Exception e) {
                    // onMenuItemClick cannot throw checked exceptions, so any failure, including
                    // an InvocationTargetException from the target, is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
            // Mode 1 and any mode other than 0 end up here.
            default: {
                return ((MenuItem.OnMenuItemClickListener) this.listener).onMenuItemClick(((MenuWrapper) this.delegate).wrapMenuItem(item));
            }
        }
    }
}
