/*
 * Extends Coil's request listener with callbacks for further steps such as mapping, keying,
 * fetching, decoding, transforming and painting. All of them are declared abstract, so every
 * implementation must give each one a body. NONE is the built-in implementation: each of its
 * callbacks forwards to the same-named static method in RequestListeners, whose bodies are empty.
 * ListenerFactory turns a request into a listener, and its FACTORY constant routes to
 * Listeners.getListener, which answers NONE for any request. The two companion classes hold only
 * private constructors and singleton INSTANCE fields.
 */
package app.imageloader;

import android.graphics.Bitmap;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.Options;
import coil.request.SuccessResult;

import app.fetch.Fetcher;
import app.fetch.FetchResult;
import coil.decode.DecodeResult;
import app.image.Decoder;
import coil.transition.Transition;

public interface ImageRequestListener extends ImageRequest.Listener {
    /**
     * Exposes the companion singleton; ListenerCompanion declares no other members.
     */
    public static final ListenerCompanion COMPANION = ListenerCompanion.INSTANCE;
    /**
     * Passes itself as the first argument so that each RequestListeners helper has the shape of a
     * listener call. Those helpers do nothing, so NONE ignores every event and holds no state, and
     * one shared instance can serve all requests.
     */
    public static final ImageRequestListener NONE = new ImageRequestListener() {
        @Override
        public void onStart(ImageRequest request) {
            RequestListeners.onStart(this, request);
        }

        @Override
        public void onCancel(ImageRequest request) {
            RequestListeners.onCancel(this, request);
        }

        @Override
        public void onError(ImageRequest request, ErrorResult result) {
            RequestListeners.onError(this, request, result);
        }

        @Override
        public void onSuccess(ImageRequest request, SuccessResult result) {
            RequestListeners.onSuccess(this, request, result);
        }

        @Override
        public void onMapKey(ImageRequest request, String input) {
            RequestListeners.onMapKey(this, request, input);
        }

        @Override
        public void onPainted(ImageRequest request, Transition transition) {
            RequestListeners.onPainted(this, request, transition);
        }

        @Override
        public void onFetchStart(ImageRequest request, Fetcher fetcher, Options options) {
            RequestListeners.onFetchStart(this, request, fetcher, options);
        }

        @Override
        public void onDecodeStart(ImageRequest request, Decoder decoder, Options options) {
            RequestListeners.onDecodeStart(this, request, decoder, options);
        }

        @Override
        public void onKeyed(ImageRequest request, Object input) {
            RequestListeners.onKeyed(this, request, input);
        }

        @Override
        public void onTransformed(ImageRequest request, Object input) {
            RequestListeners.onTransformed(this, request, input);
        }

        @Override
        public void onBitmapReady(ImageRequest request, Bitmap bitmap) {
            RequestListeners.onBitmapReady(this, request, bitmap);
        }

        @Override
        public void onMapped(ImageRequest request, Object input) {
            RequestListeners.onMapped(this, request, input);
        }

        @Override
        public void onFetchSuccess(ImageRequest request, Fetcher fetcher, Options options, FetchResult fetchResult) {
            RequestListeners.onFetchSuccess(this, request, fetcher, options, fetchResult);
        }

        @Override
        public void onPreviewBitmap(ImageRequest request, Bitmap bitmap) {
            RequestListeners.onPreviewBitmap(this, request, bitmap);
        }

        @Override
        public void onDecodeSuccess(ImageRequest request, Decoder decoder, Options options, DecodeResult decodeResult) {
            RequestListeners.onDecodeSuccess(this, request, decoder, options, decodeResult);
        }

        @Override
        public void onPaint(ImageRequest request, Transition transition) {
            RequestListeners.onPaint(this, request, transition);
        }

        @Override
        public void onEmpty(ImageRequest request) {
            RequestListeners.onEmpty(this, request);
        }

        @Override
        public void onResult(ImageRequest request, coil.request.ImageResult result) {
            RequestListeners.onResult(this, request, result);
        }
    };

    // Callbacks declared by the request's own listener interface.
    @Override
    void onStart(ImageRequest request);

    @Override
    void onCancel(ImageRequest request);

    @Override
    void onError(ImageRequest request, ErrorResult result);

    @Override
    void onSuccess(ImageRequest request, SuccessResult result);

    /**
     * Each of the fourteen callbacks from here down is abstract as well. Adding one here forces a
     * matching body in NONE and in every other implementation.
     */
    void onMapKey(ImageRequest request, String input);

    void onPainted(ImageRequest request, Transition transition);

    void onFetchStart(ImageRequest request, Fetcher fetcher, Options options);

    void onDecodeStart(ImageRequest request, Decoder decoder, Options options);

    void onKeyed(ImageRequest request, Object input);

    void onTransformed(ImageRequest request, Object input);

    void onBitmapReady(ImageRequest request, Bitmap bitmap);

    void onMapped(ImageRequest request, Object input);

    /**
     * Takes the same fetcher and options types as onFetchStart, plus a FetchResult.
     */
    void onFetchSuccess(ImageRequest request, Fetcher fetcher, Options options, FetchResult fetchResult);

    void onPreviewBitmap(ImageRequest request, Bitmap bitmap);

    /**
     * Takes the same decoder and options types as onDecodeStart, plus a DecodeResult.
     */
    void onDecodeSuccess(ImageRequest request, Decoder decoder, Options options, DecodeResult decodeResult);

    void onPaint(ImageRequest request, Transition transition);

    void onEmpty(ImageRequest request);

    void onResult(ImageRequest request, coil.request.ImageResult result);

    /**
     * Produces one listener for a request; because it has a single method, a lambda or a method
     * reference can implement it, as FACTORY shows.
     */
    public interface ListenerFactory {
        public static final ListenerFactoryCompanion COMPANION = ListenerFactoryCompanion.INSTANCE;
        /**
         * Resolves to Listeners.getListener, which ignores the request and returns NONE, so by
         * default every request shares the do-nothing listener.
         */
        public static final ListenerFactory FACTORY = Listeners::getListener;

        /**
         * Holds only its singleton; the private constructor keeps INSTANCE the sole instance.
         */
        public static final class ListenerFactoryCompanion {
            static final ListenerFactoryCompanion INSTANCE = new ListenerFactoryCompanion();

            private ListenerFactoryCompanion() {
            }
        }

        ImageRequestListener create(ImageRequest request);
    }

    /**
     * Like ListenerFactoryCompanion, carries nothing but its own singleton.
     */
    public static final class ListenerCompanion {
        static final ListenerCompanion INSTANCE = new ListenerCompanion();

        private ListenerCompanion() {
        }
    }
}
