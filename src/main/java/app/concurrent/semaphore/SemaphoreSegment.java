package app.concurrent.semaphore;

import kotlinx.coroutines.internal.Segment;
import kotlinx.coroutines.internal.Symbol;

import kotlin.coroutines.CoroutineContext;

import app.concurrent.semaphore.f_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends Segment<SemaphoreSegment> {
   /**
    * The slot count comes from f_2.h(), the same value getNumberOfSlots() reports, so valid
    * indexes are 0 to getNumberOfSlots()-1.
    */
   private final AtomicReferenceArray slots = new AtomicReferenceArray<>(f_2.h());

   public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
      super(id, prev, pointers);
   }

   @Override
   public int getNumberOfSlots() {
      return f_2.h();
   }

   @Override
   public void onCancellation(int index, Throwable cause, CoroutineContext context) {
      Symbol symbol = f_2.e();
      this.getSlots().set(index, symbol);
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
