package app.fetch;

import app.coroutines.Continuation;
import app.imageloader.ImageLoader;

import coil.request.j;

/**
 * Turns a request's data into an image result.
 */
public interface Fetcher {

    /**
     * Takes a Continuation and returns Object, the shape of a Kotlin suspend function.
     */
    Object fetch(Continuation $completion);

    public static interface Factory {
        Fetcher create(Object data, j options, ImageLoader imageLoader);
    };
}
