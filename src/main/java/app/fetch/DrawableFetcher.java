package app.fetch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.coroutines.Continuation;
import app.image.DataSource;
import app.imageloader.ImageLoader;
import app.util.DrawableConverter;
import app.util.ImageUtils;

import coil.request.j;

public final class DrawableFetcher implements app.fetch.Fetcher {
    private final Drawable drawable;
    private final j option;

    public DrawableFetcher(Drawable drawable, j option) {
        this.drawable = drawable;
        this.option = option;
    }

    @Override
    public Object fetch(Continuation $completion) {
        // Vector drawables are rasterized to a bitmap using the option values below, while other
        // drawables pass through.
        boolean isVector = ImageUtils.isVectorDrawable(drawable);
        Drawable outDrawable = null;
        if (isVector) {
            // Size and config come entirely from the four option accessors, so changing options
            // changes the raster.
            Bitmap bitmap = DrawableConverter.instance.toBitmap(
                    drawable,
                    this.option.f(),
                    this.option.n(),
                    this.option.m(),
                    this.option.c()
            );
            outDrawable = new BitmapDrawable(this.option.g().getResources(), bitmap);
        } else {
            // The caller's instance is returned as is, so any state on it stays shared.
            outDrawable = drawable;
        }

        // The flag records whether a new bitmap drawable was created here.
        return new app.fetch.DrawableResult(outDrawable, isVector, DataSource.MEMORY);
    }

    public static final class DrawableFactory implements app.fetch.Fetcher.Factory {
        @Override
        public app.fetch.Fetcher create(Object data, j options, ImageLoader imageLoader) {
            // Unchecked cast, so non-Drawable data throws ClassCastException.
            return this.createIfSupported((Drawable) data, options, imageLoader);
        }

        public app.fetch.Fetcher createIfSupported(Drawable drawable, j options, ImageLoader imageLoader) {
            return new DrawableFetcher(drawable, options);
        }
    }
}
