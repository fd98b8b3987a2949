/*
 * Wraps a Provider so that its delegate runs once under a lock, and later get calls return the
 * cached result without locking. of rejects null and returns an existing DoubleCheckProvider
 * unchanged rather than nesting it. Only the UNINITIALIZED sentinel marks the empty state, so a
 * null from the delegate is cached too.
 */
package provider;

public final class DoubleCheckProvider implements Provider {

    private static final Object UNINITIALIZED;

    private volatile Object instance;

    private volatile Provider delegate;
    static {
        UNINITIALIZED = new Object();
    }

    private DoubleCheckProvider(Provider delegate) {
        this.instance = UNINITIALIZED;

        this.delegate = delegate;
    }

    public static Provider of(Provider delegate) {
         Preconditions.checkNonNull(delegate);
        if (delegate instanceof DoubleCheckProvider) {
            return delegate;
        }
        return new DoubleCheckProvider(delegate);
    }

    /**
     * A delegate that calls back into get on the same thread re-enters the lock and stores its own
     * result B first; the outer result A is then accepted only if it is the same object as B, and
     * otherwise this throws.
     */
    private static Object checkNotRecursive(Object instance, Object newInstance) {
        if ((instance == UNINITIALIZED) || (instance == newInstance)) {
            return newInstance;
        }
        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + instance + " & " + newInstance + ". This is likely due to a circular dependency.");
    }

    // Double-checked locking: the delegate is released once the value is cached.
    @Override
    public Object get() {
        Object localInstance = instance;
        if (localInstance == UNINITIALIZED) {
            synchronized (this) {
                localInstance = instance;
                if (localInstance == UNINITIALIZED) {
                    localInstance = delegate.get();
                    instance = checkNotRecursive(instance, localInstance);

                    delegate = null;
                }
            }
        }
        return localInstance;
    }
}
