/*
 * Bitmap store keyed by string that reports its current and maximum size.
 */
package image.cache;

import android.graphics.Bitmap;

public interface ImageCache {
    Bitmap get(String key);
    void put(String key, Bitmap value);
    int size();
    int maxSize();
}
