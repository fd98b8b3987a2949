/*
 * Static helpers, one per ImageRequestListener callback, each taking the calling listener first
 * and then that callback's own arguments. An implementation can hand off a callback it does not
 * handle with a single call, and ImageRequestListener.NONE hands off all of its callbacks here. No
 * helper reads or stores any argument, so handing off has no effect and null arguments cause no
 * failure.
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

// Empty default bodies for the ImageRequestListener callbacks.
public abstract class RequestListeners {
    public static void onStart(ImageRequestListener imageRequestListener, ImageRequest request) {
    }

    public static void onEmpty(ImageRequestListener imageRequestListener, ImageRequest request) {
    }

    public static void onError(ImageRequestListener imageRequestListener, ImageRequest request, ErrorResult result) {
    }

    /**
     * Takes the general Coil ImageResult, while onError and onSuccess take the specific result
     * types; all three bodies are empty.
     */
    public static void onResult(ImageRequestListener imageRequestListener, ImageRequest request, coil.request.ImageResult result) {
    }

    public static void onMapKey(ImageRequestListener imageRequestListener, ImageRequest request, String input) {
    }

    public static void onMapped(ImageRequestListener imageRequestListener, ImageRequest request, Object input) {
    }

    public static void onKeyed(ImageRequestListener imageRequestListener, ImageRequest request, Object input) {
    }

    public static void onTransformed(ImageRequestListener imageRequestListener, ImageRequest request, Object input) {
    }

    public static void onDecodeStart(ImageRequestListener imageRequestListener, ImageRequest request, Decoder decoder, Options options) {
    }

    /**
     * After the leading listener, the parameters match ImageRequestListener.onDecodeSuccess in
     * order, so forwarding passes them straight through.
     */
    public static void onDecodeSuccess(ImageRequestListener imageRequestListener, ImageRequest request, Decoder decoder, Options options, DecodeResult decodeResult) {
    }

    public static void onFetchStart(ImageRequestListener imageRequestListener, ImageRequest request, Fetcher fetcher, Options options) {
    }

    public static void onFetchSuccess(ImageRequestListener imageRequestListener, ImageRequest request, Fetcher fetcher, Options options, FetchResult fetchResult) {
    }

    public static void onBitmapReady(ImageRequestListener imageRequestListener, ImageRequest request, Bitmap bitmap) {
    }

    public static void onPreviewBitmap(ImageRequestListener imageRequestListener, ImageRequest request, Bitmap bitmap) {
    }

    public static void onPaint(ImageRequestListener imageRequestListener, ImageRequest request, Transition transition) {
    }

    public static void onPainted(ImageRequestListener imageRequestListener, ImageRequest request, Transition transition) {
    }

    public static void onCancel(ImageRequestListener imageRequestListener, ImageRequest request) {
    }

    /**
     * A callback added to ImageRequestListener needs a matching helper here if NONE is to forward
     * it in the same way.
     */
    public static void onSuccess(ImageRequestListener imageRequestListener, ImageRequest request, SuccessResult result) {
    }
}
