package app.image2;

import coroutines.Continuation;

import coil.request.f_2;

import image.TabIndicator;

public interface Fetcher {

    Object fetch(Request request, Continuation continuation);

    /**
     * Carries the request and target size that a single fetch works from.
     */
    public interface Request {
         f_2 getRequest();
         TabIndicator getSize();
    }
}
