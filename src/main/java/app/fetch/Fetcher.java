/*
 * fetch takes a coroutine Continuation and returns Object; Factory builds a Fetcher from raw data.
 */
package app.fetch;

import kotlin.coroutines.Continuation;
import coil.ImageLoader;

import coil.request.Options;

public interface Fetcher {

    Object fetch(Continuation $completion);

    public static interface Factory {
        Fetcher create(Object data, Options options, ImageLoader imageLoader);
    };
}
