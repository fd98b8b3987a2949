package app.imageloader;

import android.graphics.Bitmap;

import coil.request.e_2;
import coil.request.f_2;
import coil.request.j;
import coil.request.n_2;

import app.fetch.Fetcher;
import app.fetch.ImageResult;
import app.image.DecodeResult;
import app.image.Decoder;
import image.RequestResult;
import transition.Transition;

/**
 * Adds per-stage callbacks to the request's listener type. None has a body in the interface, so
 * every implementer must supply all of them. NONE does this by forwarding each one to
 * RequestListeners.
 */
public interface ImageRequestListener extends f_2.b_2 {
    /**
     * Holds no state. Both companion classes only give a single shared instance to refer to.
     */
    public static final ListenerCompanion COMPANION = ListenerCompanion.INSTANCE;
    /**
     * Shared no-op listener. Each callback forwards to an empty default, so it can fill any place
     * that needs a listener without reacting to anything.
     */
    public static final ImageRequestListener NONE = new ImageRequestListener() {
        @Override
        public void a(f_2 request) {
            RequestListeners.onStart(this, request);
        }

        @Override
        public void b(f_2 request) {
            RequestListeners.onCancel(this, request);
        }

        @Override
        public void c(f_2 request, e_2 result) {
            RequestListeners.onError(this, request, result);
        }

        @Override
        public void d(f_2 request, n_2 result) {
            RequestListeners.onSuccess(this, request, result);
        }

        @Override
        public void onMapKey(f_2 request, String input) {
            RequestListeners.onMapKey(this, request, input);
        }

        @Override
        public void onPainted(f_2 request, Transition transition) {
            RequestListeners.onPainted(this, request, transition);
        }

        @Override
        public void onFetchStart(f_2 request, Fetcher fetcher, j options) {
            RequestListeners.onFetchStart(this, request, fetcher, options);
        }

        @Override
        public void onDecodeStart(f_2 request, Decoder decoder, j options) {
            RequestListeners.onDecodeStart(this, request, decoder, options);
        }

        @Override
        public void onKeyed(f_2 request, Object input) {
            RequestListeners.onKeyed(this, request, input);
        }

        @Override
        public void onTransformed(f_2 request, Object input) {
            RequestListeners.onTransformed(this, request, input);
        }

        @Override
        public void onBitmapReady(f_2 request, Bitmap bitmap) {
            RequestListeners.onBitmapReady(this, request, bitmap);
        }

        @Override
        public void onMapped(f_2 request, Object input) {
            RequestListeners.onMapped(this, request, input);
        }

        @Override
        public void onFetchSuccess(f_2 request, Fetcher fetcher, j options, ImageResult fetchResult) {
            RequestListeners.onFetchSuccess(this, request, fetcher, options, fetchResult);
        }

        @Override
        public void onPreviewBitmap(f_2 request, Bitmap bitmap) {
            RequestListeners.onPreviewBitmap(this, request, bitmap);
        }

        @Override
        public void onDecodeSuccess(f_2 request, Decoder decoder, j options, DecodeResult decodeResult) {
            RequestListeners.onDecodeSuccess(this, request, decoder, options, decodeResult);
        }

        @Override
        public void onPaint(f_2 request, Transition transition) {
            RequestListeners.onPaint(this, request, transition);
        }

        @Override
        public void onEmpty(f_2 request) {
            RequestListeners.onEmpty(this, request);
        }

        @Override
        public void onResult(f_2 request, RequestResult result) {
            RequestListeners.onResult(this, request, result);
        }
    };

    // Callbacks declared by the request's own listener interface.
    @Override
    void a(f_2 request);

    @Override
    void b(f_2 request);

    @Override
    void c(f_2 request, e_2 result);

    @Override
    void d(f_2 request, n_2 result);

    /**
     * The callbacks from here on are new to this interface, so adding one means adding it to NONE
     * and to every other implementer as well.
     */
    void onMapKey(f_2 request, String input);

    void onPainted(f_2 request, Transition transition);

    void onFetchStart(f_2 request, Fetcher fetcher, j options);

    void onDecodeStart(f_2 request, Decoder decoder, j options);

    void onKeyed(f_2 request, Object input);

    void onTransformed(f_2 request, Object input);

    void onBitmapReady(f_2 request, Bitmap bitmap);

    void onMapped(f_2 request, Object input);

    void onFetchSuccess(f_2 request, Fetcher fetcher, j options, ImageResult fetchResult);

    void onPreviewBitmap(f_2 request, Bitmap bitmap);

    void onDecodeSuccess(f_2 request, Decoder decoder, j options, DecodeResult decodeResult);

    void onPaint(f_2 request, Transition transition);

    void onEmpty(f_2 request);

    void onResult(f_2 request, RequestResult result);

    /**
     * Yields one listener per request, so a request can be given its own listener instead of a
     * shared one.
     */
    public interface ListenerFactory {
        public static final ListenerFactoryCompanion COMPANION = ListenerFactoryCompanion.INSTANCE;
        /**
         * Default factory: every request gets the same NONE instance, whatever the request is.
         */
        public static final ListenerFactory FACTORY = Listeners::getListener;

        public static final class ListenerFactoryCompanion {
            static final ListenerFactoryCompanion INSTANCE = new ListenerFactoryCompanion();

            private ListenerFactoryCompanion() {
            }
        }

        /**
         * Called with the request that the returned listener will observe.
         */
        ImageRequestListener create(f_2 request);
    }

    public static final class ListenerCompanion {
        static final ListenerCompanion INSTANCE = new ListenerCompanion();

        private ListenerCompanion() {
        }
    }
}
