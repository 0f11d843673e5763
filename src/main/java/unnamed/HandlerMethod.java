package unnamed;

import java.lang.reflect.Method;

/** An observer method and how it is called: 0 without arguments, 1 with the owner, 2 with owner and event. */
public final class HandlerMethod {
    public final Method method;
    public final int callType;

    public HandlerMethod(Method method, int callType) {
        this.method = method;
        this.callType = callType;
        method.setAccessible(true);
    }
}
