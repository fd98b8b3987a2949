/*
 * Wraps an in-memory Bitmap as a drawable result for the image loader. The Bitmap is not copied or
 * decoded; it is only wrapped in a BitmapDrawable tied to the request's resources and reported as
 * coming from memory.
 */
package app.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import kotlin.coroutines.Continuation;
import app.image.DataSource;
import coil.ImageLoader;

import coil.request.Options;

public final class BitmapFetcher implements app.fetch.Fetcher {
    private final Bitmap bitmap;
    private final Options option;

    public BitmapFetcher(Bitmap bitmap, Options option) {
        this.bitmap = bitmap;
        this.option = option;
    }

    @Override
    public Object fetch(Continuation $completion) {

        Bitmap resultBitmap = bitmap;
        // Uses the resources of option.getContext() so the drawable takes that context's density.
        BitmapDrawable resultDrawable = new BitmapDrawable(this.option.getContext().getResources(), resultBitmap);
        // Passes false for the flag that DrawableFetcher sets to true only when it has rasterized
        // a vector drawable.
        return new app.fetch.DrawableResult(resultDrawable, false, DataSource.MEMORY);
    }

    public static final class BitmapFetcherFactory implements app.fetch.Fetcher.Factory {
        @Override
        public app.fetch.Fetcher create(Object data, Options options, ImageLoader imageLoader) {
            return this.createIfSupported((Bitmap) data, options, imageLoader);
        }

        public app.fetch.Fetcher createIfSupported(Bitmap bitmap, Options options, ImageLoader imageLoader) {
            // Accepts any Bitmap without a check, so this factory never returns null.
            return new BitmapFetcher(bitmap, options);
        }
    }
}
