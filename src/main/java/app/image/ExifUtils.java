/*
 * Reads flip and rotation from an image stream's EXIF data and redraws a bitmap with that
 * orientation baked in. readExifInfo first consults DecodeUtils.shouldApplyExif and returns
 * ExifInfo.NONE when the policy excludes the MIME type. applyExifOrientation then builds a matrix
 * from the resulting ExifInfo and draws into a new bitmap.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public final class ExifUtils {

    public static final ExifUtils INSTANCE = new ExifUtils();
    /**
     * Flags 3 combine Paint.ANTI_ALIAS_FLAG (1) and Paint.FILTER_BITMAP_FLAG (2), so the redrawn
     * bitmap is smoothed.
     */
    private static final Paint paint = new Paint(3);

    public final ExifInfo readExifInfo(String mimeType, okio.BufferedSource source, ExifOrientationPolicy exifOrientationPolicy) throws IOException {
        if (!DecodeUtils.shouldApplyExif(exifOrientationPolicy, mimeType)) {
            return ExifInfo.NONE;
        } else {
            // Reading goes through source.peek(), so the bytes ExifInterface consumes stay in the
            // caller's source and a later decode still starts at the beginning.
            ExifInterface exifInterface = new ExifInterface(new LengthlessInputStream(source.peek().inputStream()));
            return new ExifInfo(exifInterface.isFlipped(), exifInterface.getRotationDegrees());
        }
    }

    /**
     * Returns the same bitmap when there is neither a flip nor a rotation. Otherwise the input is
     * recycled and a new bitmap is returned, so the original can't be used afterwards.
     */
    public final Bitmap applyExifOrientation(Bitmap bitmap, ExifInfo exifInfo) {
        if (!exifInfo.isFlipped() && !DecodeUtils.isRotated(exifInfo)) {
            return bitmap;
        } else {
            Matrix matrix = new Matrix();
            float bitmapCenterX = (float)bitmap.getWidth() / (float)2.0;
            float bitmapCenterY = (float)bitmap.getHeight() / (float)2.0;
            if (exifInfo.isFlipped()) {
                // The horizontal mirror about the centre is applied before the rotation.
                matrix.postScale(-1.0F, 1.0F, bitmapCenterX, bitmapCenterY);
            }

            if (DecodeUtils.isRotated(exifInfo)) {
                matrix.postRotate((float)exifInfo.getRotationDegrees(), bitmapCenterX, bitmapCenterY);
            }

            RectF rect = new RectF((float)0.0F, (float)0.0F, (float)bitmap.getWidth(), (float)bitmap.getHeight());
            // Example: a 100x50 bitmap rotated 90 degrees about (50,25) maps to left 25 and top
            // -25, so translating by (-25, 25) moves the content to the origin of the 50x100
            // output.
            matrix.mapRect(rect);
            if (rect.left != 0.0F || rect.top != 0.0F) {
                matrix.postTranslate(-rect.left, -rect.top);
            }

            Bitmap created;
            // For 90 and 270 degrees the output takes swapped dimensions so the rotated content
            // fits.
            if (DecodeUtils.swapsDimensions(exifInfo)) {
                created = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), safeConfig(bitmap));
            } else {
                created = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), safeConfig(bitmap));
            }

            Bitmap output = created;
            Canvas canvas = new Canvas(output);
            canvas.drawBitmap(bitmap, matrix, (Paint)paint);
            bitmap.recycle();
            return output;
        }
    }

    // A bitmap without a known config is copied as ARGB_8888.
    private static Bitmap.Config safeConfig(Bitmap bitmap) {
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    private ExifUtils() {}

}
