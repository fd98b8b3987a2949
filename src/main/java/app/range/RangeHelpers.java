package app.range;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Range and bound helpers behind Ranges, done by the Kotlin standard library where it has them.
 */
public abstract class RangeHelpers {

    /**
     * The ascending range from start up to, not including, end: an IntRange always steps by 1.
     * RegexKt builds match ranges from a start and an end offset this way.
     */
    public static IntRange until(int start, int end) {
        return RangesKt.until(start, end);
    }

    public static int coerceIn(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static float coerceIn(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static double coerceIn(double value, double min, double max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static long coerceIn(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /**
     * Bounds are compared with the range's own lessThanOrEqual, so a float range treats -0.0 and
     * NaN as it does. Throws IllegalArgumentException for an empty range.
     */
    public static Comparable coerceIn(Comparable value, ClosedRange range) {
        if (range.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + '.');
        }
        if (range.lessThanOrEqual(value, range.getStart()) && !range.lessThanOrEqual(range.getStart(), value)) {
            return range.getStart();
        }
        if (range.lessThanOrEqual(range.getEndInclusive(), value) && !range.lessThanOrEqual(value, range.getEndInclusive())) {
            return range.getEndInclusive();
        }
        return value;
    }

    /** Throws IllegalArgumentException for an empty range. */
    public static int coerceIn(int value, BoundedRange range) {
        if (range.isEmpty()) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: " + range + '.');
        }
        int start = ((Number) range.getStart()).intValue();
        int end = ((Number) range.getEndInclusive()).intValue();
        return value < start ? start : Math.min(value, end);
    }

    public static float maxOf(float a, float b) {
        return Math.max(a, b);
    }

    public static double maxOf(double a, double b) {
        return Math.max(a, b);
    }

    public static long maxOf(long a, long b) {
        return Math.max(a, b);
    }

    public static int maxOf(int a, int b) {
        return Math.max(a, b);
    }

    public static float minOf(float a, float b) {
        return Math.min(a, b);
    }

    public static int minOf(int a, int b) {
        return Math.min(a, b);
    }

    public static long minOf(long a, long b) {
        return Math.min(a, b);
    }

    /** The first of two equal values is returned. */
    public static Comparable minOf(Comparable a, Comparable b) {
        return a.compareTo(b) <= 0 ? a : b;
    }

    public static IntProgression rangeTo(int start, int endInclusive) {
        return new IntRange(start, endInclusive);
    }

    public static IntProgression step(IntProgression progression, int step) {
        return RangesKt.step(progression, step);
    }

    public static IntProgression reversed(IntProgression progression) {
        return RangesKt.reversed(progression);
    }
}
