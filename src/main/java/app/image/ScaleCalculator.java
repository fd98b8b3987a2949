/*
 * Computes how much to shrink or scale a source size to reach a target under FILL or FIT. It gives
 * a power-of-two sample size for subsampled decoding, and exact double scale factors from either
 * double or int dimensions.
 */
package app.image;

import coil.size.Scale;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.RangesKt;

public final class ScaleCalculator {

    public static final ScaleCalculator INSTANCE = new ScaleCalculator();

    /**
     * Each ratio is integer-divided and then rounded down to a power of two. FILL takes the
     * smaller factor so both sides stay at least the target size, and FIT takes the larger.
     * Example: 4000x3000 to 500x500 gives 8 and 4 (6 rounds down to 4), so FILL yields 4 and FIT
     * yields 8. A zero target dimension throws ArithmeticException.
     */
    public static final int computeSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Scale scaleType) {
        int widthScale = Integer.highestOneBit(srcWidth / dstWidth);
        int heightScale = Integer.highestOneBit(srcHeight / dstHeight);
        int sampleSize;
        switch (scaleType) {
            case FILL:
                sampleSize = Math.min(widthScale, heightScale);
                break;
            case FIT:
                sampleSize = Math.max(widthScale, heightScale);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // A source smaller than the target gives a ratio of 0, and highestOneBit(0) is 0, so the
        // floor of 1 keeps the sample size usable.
        return RangesKt.coerceAtLeast(sampleSize, 1);
    }

    /**
     * FILL takes the larger factor so the image covers the target, and FIT takes the smaller so it
     * fits inside. Example: 200x100 into 100x100 gives 0.5 and 1.0, so FILL is 1.0 and FIT is 0.5.
     */
    public static final double computeDoubleScale(double srcWidth, double srcHeight, double dstWidth, double dstHeight, Scale scaleType) {
        double widthScale = dstWidth / srcWidth;
        double heightScale = dstHeight / srcHeight;
        double scale;
        switch (scaleType) {
            case FILL:
                scale = Math.max(widthScale, heightScale);
                break;
            case FIT:
                scale = Math.min(widthScale, heightScale);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return scale;
    }

    /**
     * Same rule as computeDoubleScale, but the ints are cast first so the division is floating
     * point; a zero source dimension gives infinity rather than an exception.
     */
    public static final double computeIntScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight, Scale scaleType) {
        double widthScale = (double)dstWidth / (double)srcWidth;
        double heightScale = (double)dstHeight / (double)srcHeight;
        double scale;
        switch (scaleType) {
            case FILL:
                scale = Math.max(widthScale, heightScale);
                break;
            case FIT:
                scale = Math.min(widthScale, heightScale);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return scale;
    }

    private ScaleCalculator() {}

}
