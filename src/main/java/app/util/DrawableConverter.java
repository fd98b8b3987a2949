/*
 * Rasterizes a drawable into a new bitmap sized from its intrinsic size, coil's requested Size and
 * Scale, and the factor ScaleCalculator.computeIntScale gives.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.image.ScaleCalculator;

import coil.size.Dimension;
import coil.size.Scale;
import coil.size.Size;

/**
 * Rasterizes a drawable into a new bitmap.
 */
public final class DrawableConverter {
    public static final DrawableConverter instance = new DrawableConverter();

    private DrawableConverter() {
    }

    /**
     * The drawable's intrinsic size (512 where it has none) is scaled to the requested size by
     * scale; with allowInexactSize it is never enlarged.
     */
    public Bitmap toBitmap(Drawable drawable, Bitmap.Config config, Size size, Scale scale, boolean allowInexactSize) {
        Drawable mutable = drawable.mutate();
        int srcWidth = mutable.getIntrinsicWidth() > 0 ? mutable.getIntrinsicWidth() : 512;
        int srcHeight = mutable.getIntrinsicHeight() > 0 ? mutable.getIntrinsicHeight() : 512;
        // A dimension other than Dimension.Pixels falls back to the source size on that axis.
        int dstWidth = size.getWidth() instanceof Dimension.Pixels ? ((Dimension.Pixels) size.getWidth()).px : srcWidth;
        int dstHeight = size.getHeight() instanceof Dimension.Pixels ? ((Dimension.Pixels) size.getHeight()).px : srcHeight;
        double multiplier = ScaleCalculator.computeIntScale(srcWidth, srcHeight, dstWidth, dstHeight, scale);
        if (allowInexactSize) {
            // For example, a factor of 2.0 becomes 1.0, so a 100x50 source stays 100x50 instead of
            // growing.
            multiplier = Math.min(multiplier, 1.0);
        }
        // Rounded per axis, e.g. a factor of 0.5 on the 512 fallback gives 256.
        int width = (int) Math.round(multiplier * srcWidth);
        int height = (int) Math.round(multiplier * srcHeight);
        // A Canvas cannot draw into a HARDWARE bitmap, so that config and null both become
        // ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                config == null || config == Bitmap.Config.HARDWARE ? Bitmap.Config.ARGB_8888 : config);
        // The bounds are saved and restored so the drawable keeps its layout after being drawn at
        // the bitmap's size.
        Rect oldBounds = new Rect(mutable.getBounds());
        mutable.setBounds(0, 0, width, height);
        mutable.draw(new Canvas(bitmap));
        mutable.setBounds(oldBounds);
        return bitmap;
    }
}
