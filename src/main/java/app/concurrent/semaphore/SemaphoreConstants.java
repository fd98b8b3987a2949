package app.concurrent.semaphore;

import kotlinx.coroutines.internal.Symbol;

/**
 * Constants of the semaphore's segments: the slot count (system property
 * kotlinx.coroutines.semaphore.segmentSize, 16 by default) and the mark of a cancelled slot.
 */
final class SemaphoreConstants {
    private static final int SEGMENT_SIZE = Integer.getInteger("kotlinx.coroutines.semaphore.segmentSize", 16);
    private static final Symbol CANCELLED = new Symbol("CANCELLED");

    private SemaphoreConstants() {
    }

    static int segmentSize() {
        return SEGMENT_SIZE;
    }

    static Symbol cancelled() {
        return CANCELLED;
    }
}
