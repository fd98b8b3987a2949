package util.convert;

import kotlin.math.MathKt;

/**
 * Number conversions behind Conversions. Fractions round to the nearest whole number, halves up;
 * NaN throws IllegalArgumentException, and values past the target type's range clamp to it.
 */
public abstract class BaseConversions {

    public static int toInt(int i) {
        return i;
    }

    /** Keeps the low 32 bits, as a cast does. */
    public static int longToInt(long j) {
        return (int) j;
    }

    public static int doubleToInt(double d) {
        return MathKt.roundToInt(d);
    }

    public static int floatToInt(float f) {
        return MathKt.roundToInt(f);
    }

    public static long doubleToLong(double d) {
        return MathKt.roundToLong(d);
    }

    public static long floatToLong(float f) {
        return MathKt.roundToLong(f);
    }
}
