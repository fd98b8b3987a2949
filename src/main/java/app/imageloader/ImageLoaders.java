/*
 * Builds a new Coil ImageLoader with default builder settings on every call; ImageLoaderHolder
 * keeps one cached.
 */
package app.imageloader;

import android.content.Context;

import coil.ImageLoader;

public abstract class ImageLoaders {
    public static final ImageLoader newImageLoader(Context $this$newImageLoader) {
        return new ImageLoader.Builder($this$newImageLoader).build();
    }
}
