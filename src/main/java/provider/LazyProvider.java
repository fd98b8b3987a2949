/*
 * Wraps a Provider so that its result is computed on the first get and then cached, with no
 * locking. of returns LazyProvider and DoubleCheckProvider instances unchanged, since both already
 * cache, and rejects a null delegate with NullPointerException.
 */
package provider;

public final class LazyProvider implements Provider {

    private static final Object UNINITIALIZED;

    private volatile Object instance;

    private volatile Provider delegate;

    static {
        UNINITIALIZED = new Object();
    }

    private LazyProvider(Provider delegate) {
        this.instance = UNINITIALIZED;
        this.delegate = delegate;
    }

    public static Provider of(Provider delegate) {
        if ((delegate instanceof LazyProvider) || (delegate instanceof DoubleCheckProvider)) {
            return delegate;
        }
        return new LazyProvider((Provider) Preconditions.checkNonNull(delegate));
    }

    // Unsynchronized: concurrent callers may each invoke the delegate.
    @Override
    public Object get() {
        Object localInstance = instance;
        if (localInstance != UNINITIALIZED) {
            return localInstance;
        }
        Provider localDelegate = delegate;
        // A null delegate means another thread stored the value before it cleared the delegate, so
        // instance is read again instead of returning the stale sentinel.
        if (localDelegate == null) {
            return instance;
        }

        instance = localInstance = localDelegate.get();

        delegate = null;
        return localInstance;
    }
}
