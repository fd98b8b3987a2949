/*
 * Declares a coroutine-style fetch that takes a request pairing a Coil ImageRequest with a target
 * Size.
 */
package app.image2;

import kotlin.coroutines.Continuation;

import coil.request.ImageRequest;

import coil.size.Size;

public interface Fetcher {

    Object fetch(Request request, Continuation continuation);

    public interface Request {
         ImageRequest getRequest();
         Size getSize();
    }
}
