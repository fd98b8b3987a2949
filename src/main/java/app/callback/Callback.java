package app.callback;

/**
 * Base type of Interceptor and its factory.
 */
public interface Callback {
}
