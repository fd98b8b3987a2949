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

// Empty default bodies for the ImageRequestListener callbacks.
public abstract class RequestListeners {
    /**
     * Every default here ignores all of its arguments, so forwarding to one never has an effect.
     * The listener parameter only carries the instance doing the forwarding.
     */
    public static void onStart(ImageRequestListener imageRequestListener, f_2 request) {
    }

    public static void onEmpty(ImageRequestListener imageRequestListener, f_2 request) {
    }

    public static void onError(ImageRequestListener imageRequestListener, f_2 request, e_2 result) {
    }

    public static void onResult(ImageRequestListener imageRequestListener, f_2 request, RequestResult result) {
    }

    public static void onMapKey(ImageRequestListener imageRequestListener, f_2 request, String input) {
    }

    public static void onMapped(ImageRequestListener imageRequestListener, f_2 request, Object input) {
    }

    public static void onKeyed(ImageRequestListener imageRequestListener, f_2 request, Object input) {
    }

    public static void onTransformed(ImageRequestListener imageRequestListener, f_2 request, Object input) {
    }

    /**
     * The start and success variants for decode, and likewise for fetch, take the same decoder or
     * fetcher and options. An override can pair the start of a stage with its end by those values.
     */
    public static void onDecodeStart(ImageRequestListener imageRequestListener, f_2 request, Decoder decoder, j options) {
    }

    public static void onDecodeSuccess(ImageRequestListener imageRequestListener, f_2 request, Decoder decoder, j options, DecodeResult decodeResult) {
    }

    public static void onFetchStart(ImageRequestListener imageRequestListener, f_2 request, Fetcher fetcher, j options) {
    }

    public static void onFetchSuccess(ImageRequestListener imageRequestListener, f_2 request, Fetcher fetcher, j options, ImageResult fetchResult) {
    }

    public static void onBitmapReady(ImageRequestListener imageRequestListener, f_2 request, Bitmap bitmap) {
    }

    public static void onPreviewBitmap(ImageRequestListener imageRequestListener, f_2 request, Bitmap bitmap) {
    }

    public static void onPaint(ImageRequestListener imageRequestListener, f_2 request, Transition transition) {
    }

    public static void onPainted(ImageRequestListener imageRequestListener, f_2 request, Transition transition) {
    }

    /**
     * Cancel has only a default here. Nothing passes it a result.
     */
    public static void onCancel(ImageRequestListener imageRequestListener, f_2 request) {
    }

    public static void onSuccess(ImageRequestListener imageRequestListener, f_2 request, n_2 result) {
    }
}
