package app.concurrent.semaphore;

import b5.b0_2;
import b5.e0;

import c4.g_2;

import app.concurrent.semaphore.f_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends b0_2 {
   /**
    * The slot count comes from f_2.h(), the same value n() reports, so valid indexes are 0 to
    * n()-1.
    */
   private final AtomicReferenceArray slots = new AtomicReferenceArray<>(f_2.h());

   public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
      super(id, prev, pointers);
   }

   @Override
   public int n() {
      return f_2.h();
   }

   @Override
   public void o(int index, Throwable cause, g_2 context) {
      e0 symbol = f_2.e();
      this.getSlots().set(index, symbol);
      this.p();
   }

   public final AtomicReferenceArray getSlots() {
      return this.slots;
   }

   @Override
   public String toString() {
      return "SemaphoreSegment[id=" + super.d + ", hashCode=" + this.hashCode() + ']';
   }
}
