/*
 * Holds one fixed-size block of slots for a semaphore's waiter queue, built on the kotlinx Segment
 * linked-segment base class.
 */
package app.concurrent.semaphore;

import kotlinx.coroutines.internal.Segment;

import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Slots are read and written through the shared AtomicReferenceArray returned by getSlots.
 */
final class SemaphoreSegment extends Segment<SemaphoreSegment> {
   /**
    * The slot count comes from SemaphoreConstants.segmentSize(), the same value getNumberOfSlots()
    * reports, so valid indexes are 0 to getNumberOfSlots()-1.
    */
   private final AtomicReferenceArray slots = new AtomicReferenceArray<>(SemaphoreConstants.segmentSize());

   /**
    * The id, previous segment and pointer count are passed unchanged to the base Segment.
    */
   public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
      super(id, prev, pointers);
   }

   @Override
   public int getNumberOfSlots() {
      return SemaphoreConstants.segmentSize();
   }

   @Override
   public void onCancellation(int index, Throwable cause, CoroutineContext context) {
      // The slot is overwritten with the cancelled marker from SemaphoreConstants before
      // onSlotCleaned lets the base Segment count the cleaned slot.
      this.getSlots().set(index, SemaphoreConstants.cancelled());
      this.onSlotCleaned();
   }

   public final AtomicReferenceArray getSlots() {
      return this.slots;
   }

   @Override
   public String toString() {
      return "SemaphoreSegment[id=" + super.id + ", hashCode=" + this.hashCode() + ']';
   }
}
