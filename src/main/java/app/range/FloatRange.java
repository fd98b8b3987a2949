/*
 * Closed float interval from start to endInclusive. Comparable arguments are cast to Number and
 * converted to float before they are compared. A range whose start exceeds its end, or that has a
 * NaN bound, counts as empty. All empty ranges are equal to each other and hash to -1, which keeps
 * equals and hashCode consistent.
 */
package app.range;

final class FloatRange implements ClosedRange {
    private final float start;
    private final float endInclusive;

    public FloatRange(float start, float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }


    @Override
    public Float getEndInclusive() {
        return this.endInclusive;
    }

    @Override
    public boolean lessThanOrEqual(Comparable p0, Comparable p1) {
        return this.lessOrEqual(((Number) p0).floatValue(), ((Number) p1).floatValue());
    }

    @Override
    public Float getStart() {
        return this.start;
    }

    public boolean includes(float value) {
        return this.start <= value && value <= this.endInclusive;
    }

    @Override
    public boolean contains(Comparable item) {
        // An argument that is not a Number throws ClassCastException.
        return this.includes(((Number) item).floatValue());
    }

    public boolean lessOrEqual(float a, float b) {
        return a <= b;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof FloatRange) {
            return this.isEmpty() && ((FloatRange) other).isEmpty() || this.start == ((FloatRange) other).start && this.endInclusive == ((FloatRange) other).endInclusive;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.isEmpty() ? -1 : Float.floatToIntBits(this.start) * 31 + Float.floatToIntBits(this.endInclusive);
    }

    @Override
    public boolean isEmpty() {
        // Written as a negated <= so that a NaN bound makes it true; for example 2..1 and NaN..1
        // are both empty.
        return !(this.start <= this.endInclusive);
    }

    @Override
    public String toString() {
        return this.start + ".." + this.endInclusive;
    }
}
