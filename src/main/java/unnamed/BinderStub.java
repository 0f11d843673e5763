package unnamed;

import android.os.Binder;

/** Base of the callback binders the Play update service calls back into. */
public abstract class BinderStub extends Binder {
}
