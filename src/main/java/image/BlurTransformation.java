/*
 * Makes a blurred copy of a loaded bitmap. transform copies the shrunk image into an int array,
 * and boxBlur passes it back and forth with a second array of the same size. A new ARGB_8888
 * bitmap is then built from the result, and the source is recycled. Shrinking first makes the blur
 * cheaper and wider, since each remaining pixel stands for sampling source pixels.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs the loaded bitmap for the detail page backdrops: the image is
 * first scaled down by {@code sampling}, then blurred with a box blur of the given radius run
 * three times in each direction (close to a Gaussian blur).
 */
public class BlurTransformation implements Transformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        // Raising sampling to at least 1 keeps the divisions in transform away from zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // max keeps at least one pixel: a 3x3 source with sampling 4 becomes 1x1, and 1000x600
        // becomes 250x150.
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied, so the scaled copy can be freed; when no scaling happened
        // it is the source itself, which is recycled below.
        if (scaled != source) {
            scaled.recycle();
        }
        int[] buffer = new int[pixels.length];
        // Each pass blurs rows from pixels into buffer, then columns back into pixels, so the
        // result always ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        source.recycle();
        return blurred;
    }

    /**
     * One running-sum box blur along rows (horizontal) or columns, from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            // Positions below 0 are skipped rather than clamped, so pixels near an edge average
            // fewer values.
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < length) {
                    int c = src[index(line, i, width, horizontal)];
                    a += c >>> 24; red += (c >> 16) & 0xff; green += (c >> 8) & 0xff; blue += c & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                // This writes the mean of window i-r..i+r, then slides the window: with r=2 and
                // length 5, i=0 averages 0..2 (count 3), and adding position 3 readies 0..3 for
                // i=1.
                dst[index(line, i, width, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16
                        | (int) (green / count) << 8 | (int) (blue / count);
                int out = i - r;
                if (out >= 0) {
                    int c = src[index(line, out, width, horizontal)];
                    a -= c >>> 24; red -= (c >> 16) & 0xff; green -= (c >> 8) & 0xff; blue -= c & 0xff;
                    count--;
                }
                int in = i + r + 1;
                if (in < length) {
                    int c = src[index(line, in, width, horizontal)];
                    a += c >>> 24; red += (c >> 16) & 0xff; green += (c >> 8) & 0xff; blue += c & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }

    @Override
    public String key() {
        // Both settings are in the key, so bitmaps blurred with other settings are cached apart.
        return "blur(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
