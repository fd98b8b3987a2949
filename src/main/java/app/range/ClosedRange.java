/*
 * Bounded range with an inclusive end that tests membership and ordering of Comparable values.
 */
package app.range;

public interface ClosedRange extends BoundedRange {
    boolean lessThanOrEqual(Comparable a, Comparable b);
    boolean contains(Comparable value);
    @Override
    boolean isEmpty();

}
