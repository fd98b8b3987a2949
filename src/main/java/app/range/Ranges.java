package app.range;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

/**
 * A static facade. Each method forwards its arguments unchanged to NextContentLoader, except the
 * float rangeTo, which forwards to SearchBarKt.
 */
public abstract class Ranges extends NextContentLoader {

    public static IntRange downTo(int start, int endInclusive) {
        return NextContentLoader.downTo(start, endInclusive);
    }

    public static ClosedRange rangeTo(float start, float endInclusive) {
        return SearchBarKt.rangeTo(start, endInclusive);
    }

    public static int coerceIn(int value, int min, int max) {
        return NextContentLoader.coerceIn(value, min, max);
    }

    /**
     * Java resolves among the coerceIn overloads by the static argument types. An int value with
     * long bounds widens to the long version and returns a long.
     */
    public static float coerceIn(float value, float min, float max) {
        return NextContentLoader.coerceIn(value, min, max);
    }

    public static double coerceIn(double value, double min, double max) {
        return NextContentLoader.coerceIn(value, min, max);
    }

    public static long coerceIn(long value, long min, long max) {
        return NextContentLoader.coerceIn(value, min, max);
    }

    public static Comparable coerceIn(Comparable value, ClosedRange range) {
        return NextContentLoader.coerceIn(value, range);
    }

    public static int coerceIn(int value, BoundedRange range) {
        return NextContentLoader.coerceIn(value, range);
    }

    public static float maxOf(float a, float b) {
        return NextContentLoader.maxOf(a, b);
    }

    public static double maxOf(double a, double b) {
        return NextContentLoader.maxOf(a, b);
    }

    public static long maxOf(long a, long b) {
        return NextContentLoader.maxOf(a, b);
    }

    public static int maxOf(int a, int b) {
        return NextContentLoader.maxOf(a, b);
    }

    public static float minOf(float a, float b) {
        return NextContentLoader.minOf(a, b);
    }

    public static int minOf(int a, int b) {
        return NextContentLoader.minOf(a, b);
    }

    public static long minOf(long a, long b) {
        return NextContentLoader.minOf(a, b);
    }

    public static Comparable minOf(Comparable a, Comparable b) {
        return NextContentLoader.minOf(a, b);
    }

    /**
     * The int rangeTo returns a progression, while the float one returns a ClosedRange, so the two
     * are not interchangeable.
     */
    public static IntProgression rangeTo(int start, int endInclusive) {
        return NextContentLoader.rangeTo(start, endInclusive);
    }

    public static IntProgression step(IntProgression progression, int step) {
        return NextContentLoader.step(progression, step);
    }

    public static IntProgression reversed(IntProgression progression) {
        return NextContentLoader.reversed(progression);
    }
}
