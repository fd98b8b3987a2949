package image;

public abstract class InterceptorKt {
    /**
     * Builds a new FixedInterceptor around the given TabIndicator on every call.
     */
    public static final Interceptor toInterceptor(TabIndicator tabIndicator) {
        return new FixedInterceptor(tabIndicator);
    }
}
