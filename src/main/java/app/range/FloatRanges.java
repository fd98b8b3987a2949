/*
 * Builds closed float ranges; rangeTo wraps both bounds in a FloatRange.
 */
package app.range;

/**
 * Float ranges behind Ranges.
 */
public abstract class FloatRanges {

    public static ClosedRange rangeTo(float start, float endInclusive) {
        return new FloatRange(start, endInclusive);
    }
}
