package image;

import coil.size.Size;

public abstract class InterceptorKt {
    /**
     * Builds a new FixedInterceptor around the given Size on every call.
     */
    public static final Interceptor toInterceptor(Size tabIndicator) {
        return new FixedInterceptor(tabIndicator);
    }
}
