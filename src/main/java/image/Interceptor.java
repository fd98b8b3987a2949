package image;

import kotlin.coroutines.Continuation;

/**
 * Single-method hook: intercept receives a Continuation and returns its result as Object.
 */
public interface Interceptor {
    Object intercept(Continuation continuation);
}
