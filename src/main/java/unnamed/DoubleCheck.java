/*
 * Memoizing provider. of() wraps a delegate so that the delegate's get() result is computed once
 * and then returned on every call. A delegate that is already a DoubleCheck is returned as it is,
 * which avoids wrapping it twice.
 */
package unnamed;

public final class DoubleCheck implements InstanceProvider {
    /**
     * A private sentinel marks "not computed", so a null result from the provider is cached like
     * any other value.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Object instance;
    public volatile InstanceProvider provider;

    // Double-checked locking: the wrapped provider is invoked at most once
    @Override
    public final Object get() {
        Object localInstance = this.instance;
        if (localInstance == UNINITIALIZED) {
            synchronized (this) {
                localInstance = this.instance;
                if (localInstance == UNINITIALIZED) {
                    localInstance = this.provider.get();
                    Object currentInstance = this.instance;
                    // synchronized is reentrant, so if the provider's own call chain reentered
                    // get() on this thread and stored a value, that value is compared here. The
                    // same object is accepted; a different one throws.
                    if (currentInstance != UNINITIALIZED && currentInstance != localInstance) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + localInstance + ". This is likely due to a circular dependency.");
                    }
                    this.instance = localInstance;
                    // The provider is released once the value is cached. Later calls never reach
                    // it, because instance is no longer the sentinel.
                    this.provider = null;
                }
            }
        }
        return localInstance;
    }

    public static InstanceProvider of(InstanceProvider delegate) {
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        DoubleCheck factory = new DoubleCheck();
        // The constructor leaves instance null, so it must be set here. A DoubleCheck created
        // directly with new returns null from get() without calling its provider.
        factory.instance = UNINITIALIZED;
        factory.provider = delegate;
        return factory;
    }
}
