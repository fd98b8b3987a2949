package app.range;

/**
 * A range from start to endInclusive.
 */
public interface BoundedRange {
    Comparable getStart();

    Comparable getEndInclusive();

    /** True when no value lies in the range. */
    boolean isEmpty();
}
