package image;

import kotlin.coroutines.Continuation;

/**
 * Single-method hook: size receives a Continuation and returns the size as Object.
 */
public interface SizeResolver {
    Object size(Continuation continuation);
}
