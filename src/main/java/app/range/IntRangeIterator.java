/*
 * Iterates ints from first, adding step each time, until it returns the value equal to last. If
 * first already lies past last in the direction of step, hasNext is false from the start.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final int step;
    private final int end;
    private boolean hasMore;
    private int next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean more = true;
        if (step > 0) {
            more = first <= last;
        } else {
            more = first >= last;
        }
        this.hasMore = more;
        // When empty, next is set to end, so the first nextInt call hits the end check with
        // hasMore false and throws NoSuchElementException.
        this.next = this.hasMore ? first : this.end;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public int nextInt() {
        int value = this.next;
        // Example: first 1, last 5, step 2 returns 1, 3 and 5. Reaching 5 clears hasMore, and a
        // further call throws.
        if (value == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.next += this.step;
        }
        return value;
    }
}
