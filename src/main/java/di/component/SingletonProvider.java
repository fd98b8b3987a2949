/*
 * Wraps a ComponentSupplier and caches the first non-null result of its get(), using
 * double-checked locking on a private lock.
 */
package di.component;

import app.util2.ValueSupplier;

import dagger.hilt.android.internal.managers.ComponentSupplier;

public final class SingletonProvider implements ValueSupplier {
    private final ComponentSupplier provider;
    private volatile Object value;
    private final Object lock = new Object();

    public SingletonProvider(ComponentSupplier provider) {
        this.provider = provider;
    }

    @Override
    public Object getValue() {
        // A null result from the supplier is not cached, so the next call asks the supplier again.
        if (this.value == null) {
            synchronized (this.lock) {
                if (this.value == null) {
                    this.value = this.provider.get();
                }
            }
        }
        return this.value;
    }
}
