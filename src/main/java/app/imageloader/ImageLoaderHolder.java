/*
 * Hands out one process-wide Coil ImageLoader, built on first use with double-checked locking. An
 * unlocked read of the volatile field serves the common case, and only a miss enters the
 * synchronized builder, which checks again before building. The loader is built from the context
 * of the first call that finds none.
 */
package app.imageloader;

import android.content.Context;

import coil.ImageLoader;

public final class ImageLoaderHolder {
    public static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();
    /**
     * Volatile so that a thread reading without the lock sees a fully built loader once the
     * reference is set.
     */
    private static volatile ImageLoader loader;

    private ImageLoaderHolder() {
    }

    public static final ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = loader;
        return imageLoader == null ? INSTANCE.createImageLoader(context) : imageLoader;
    }

    private final synchronized ImageLoader createImageLoader(Context context) {
        ImageLoader imageLoader = loader;
        // Another thread may have built the loader between the unlocked read and taking the lock;
        // returning that one keeps a single instance.
        if (imageLoader != null) {
            return imageLoader;
        }
        context.getApplicationContext();
        ImageLoader newImageLoader = ImageLoaders.newImageLoader(context);
        loader = newImageLoader;
        return newImageLoader;
    }
}
