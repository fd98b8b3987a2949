/*
 * Contract for turning a request's data into a cache key.
 */
package app.cache;

import coil.request.Options;

public interface Keyer {
    String key(Object data, Options request);
}
