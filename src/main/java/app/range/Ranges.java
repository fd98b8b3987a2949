/*
 * Gives callers one static entry point for building ranges, clamping values, taking the min or max
 * of a pair, and stepping or reversing int progressions. These cover ints, longs, floats, doubles
 * and Comparables. The actual behaviour of each operation lives in the delegate classes. Not every
 * operation has an overload for every numeric type.
 */
package app.range;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

/**
 * A static facade. Each method forwards its arguments unchanged to RangeHelpers, except the
 * float rangeTo, which forwards to FloatRanges.
 */
public abstract class Ranges extends RangeHelpers {

    /**
     * Returns a Kotlin IntRange, not this package's range types.
     */
    public static IntRange until(int start, int end) {
        return RangeHelpers.until(start, end);
    }

    /**
     * The result is typed as the ClosedRange interface, so membership checks go through contains
     * with a boxed Comparable.
     */
    public static ClosedRange rangeTo(float start, float endInclusive) {
        return FloatRanges.rangeTo(start, endInclusive);
    }

    public static int coerceIn(int value, int min, int max) {
        return RangeHelpers.coerceIn(value, min, max);
    }

    public static float coerceIn(float value, float min, float max) {
        return RangeHelpers.coerceIn(value, min, max);
    }

    public static double coerceIn(double value, double min, double max) {
        return RangeHelpers.coerceIn(value, min, max);
    }

    public static long coerceIn(long value, long min, long max) {
        return RangeHelpers.coerceIn(value, min, max);
    }

    /**
     * Clamps against a ClosedRange object rather than two separate bounds, and the range is passed
     * through as given.
     */
    public static Comparable coerceIn(Comparable value, ClosedRange range) {
        return RangeHelpers.coerceIn(value, range);
    }

    /**
     * Accepts any BoundedRange as the limits for an int value.
     */
    public static int coerceIn(int value, BoundedRange range) {
        return RangeHelpers.coerceIn(value, range);
    }

    public static float maxOf(float a, float b) {
        return RangeHelpers.maxOf(a, b);
    }

    public static double maxOf(double a, double b) {
        return RangeHelpers.maxOf(a, b);
    }

    public static long maxOf(long a, long b) {
        return RangeHelpers.maxOf(a, b);
    }

    public static int maxOf(int a, int b) {
        return RangeHelpers.maxOf(a, b);
    }

    public static float minOf(float a, float b) {
        return RangeHelpers.minOf(a, b);
    }

    public static int minOf(int a, int b) {
        return RangeHelpers.minOf(a, b);
    }

    public static long minOf(long a, long b) {
        return RangeHelpers.minOf(a, b);
    }

    /**
     * Returns a raw Comparable, so callers must cast it back to their concrete type.
     */
    public static Comparable minOf(Comparable a, Comparable b) {
        return RangeHelpers.minOf(a, b);
    }

    /**
     * Returns an IntProgression, so the result can go straight into step and reversed below.
     */
    public static IntProgression rangeTo(int start, int endInclusive) {
        return RangeHelpers.rangeTo(start, endInclusive);
    }

    public static IntProgression step(IntProgression progression, int step) {
        return RangeHelpers.step(progression, step);
    }

    public static IntProgression reversed(IntProgression progression) {
        return RangeHelpers.reversed(progression);
    }
}
