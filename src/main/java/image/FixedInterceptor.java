package image;

import coil.size.Size;

import kotlin.coroutines.Continuation;

/**
 * Interceptor that always answers the size it was built with, without suspending.
 */
final class FixedInterceptor implements Interceptor {
    private final Size size;

    FixedInterceptor(Size size) {
        this.size = size;
    }

    @Override
    public Object intercept(Continuation continuation) {
        return size;
    }
}
