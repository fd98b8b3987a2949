/*
 * Contract for a bitmap-to-bitmap step paired with an identifying string key.
 */
package image.cache;

import android.graphics.Bitmap;

public interface BitmapTransformation {
    Bitmap transform(Bitmap bitmap);
    String key();
}
