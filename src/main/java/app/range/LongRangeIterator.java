/*
 * Long counterpart of the int iterator. It starts at first, adds step on each call, and stops
 * after returning the value equal to end. A negative step counts downward, and any step that is
 * not positive uses first >= end to decide emptiness.
 */
package app.range;

import java.util.NoSuchElementException;

import kotlin.collections.LongIterator;

public final class LongRangeIterator extends LongIterator {
    private final long step;
    private final long end;
    private boolean hasMore;
    private long next;

    public LongRangeIterator(long first, long end, long step) {
        this.step = step;
        this.end = end;
        boolean more = true;
        if (step > 0) {
            more = first <= end;
        } else {
            more = first >= end;
        }
        this.hasMore = more;
        // An empty range parks next at end with hasMore false, so nextLong throws immediately.
        this.next = this.hasMore ? first : this.end;
    }

    @Override
    public boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public long nextLong() {
        long value = this.next;
        // Example: first 10, end 4, step -3 returns 10, 7 and 4, then hasNext is false.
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
