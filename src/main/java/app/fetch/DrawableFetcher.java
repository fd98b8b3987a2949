/*
 * Supplies a Drawable to the image loader, rasterizing it first only when ImageUtils reports it as
 * a vector drawable. The rasterizing uses the bitmap config, size, scale and inexact-size setting
 * from the request Options. Any other drawable is returned unchanged, and the result records
 * whether a conversion took place.
 */
package app.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import kotlin.coroutines.Continuation;
import app.image.DataSource;
import coil.ImageLoader;
import app.util.DrawableConverter;
import app.util.ImageUtils;

import coil.request.Options;

public final class DrawableFetcher implements app.fetch.Fetcher {
    private final Drawable drawable;
    private final Options option;

    public DrawableFetcher(Drawable drawable, Options option) {
        this.drawable = drawable;
        this.option = option;
    }

    @Override
    public Object fetch(Continuation $completion) {
        // A vector is drawn into a new Bitmap sized by the request and wrapped with the context's
        // resources. Non-vector drawables keep their identity and are not copied.
        boolean isVector = ImageUtils.isVectorDrawable(drawable);
        Drawable outDrawable = null;
        if (isVector) {
            Bitmap bitmap = DrawableConverter.instance.toBitmap(
                    drawable,
                    this.option.getConfig(),
                    this.option.getSize(),
                    this.option.getScale(),
                    this.option.getAllowInexactSize()
            );
            outDrawable = new BitmapDrawable(this.option.getContext().getResources(), bitmap);
        } else {
            outDrawable = drawable;
        }

        // The second argument is true exactly when the drawable was rasterized above, and the
        // source is always reported as memory.
        return new app.fetch.DrawableResult(outDrawable, isVector, DataSource.MEMORY);
    }

    public static final class DrawableFactory implements app.fetch.Fetcher.Factory {
        @Override
        public app.fetch.Fetcher create(Object data, Options options, ImageLoader imageLoader) {
            return this.createIfSupported((Drawable) data, options, imageLoader);
        }

        /**
         * Accepts any Drawable without a check, so this factory never returns null.
         */
        public app.fetch.Fetcher createIfSupported(Drawable drawable, Options options, ImageLoader imageLoader) {
            return new DrawableFetcher(drawable, options);
        }
    }
}
