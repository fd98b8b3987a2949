/*
 * Closes a resource without hiding a failure that is already being handled: a close error is
 * attached to that throwable as suppressed instead of replacing it.
 */
package io;

import java.io.Closeable;

public abstract class IoUtils {
   public static final void closeSuppressed(Closeable closeable, Throwable throwable) {
      try {
         if(closeable != null) {
            if(throwable == null) {
               closeable.close();
            } else {
               try {
                  closeable.close();
               } catch (Throwable ignored) {
                  kotlin.ExceptionsKt.addSuppressed(throwable, ignored);
               }
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The unchecked cast lets checked exceptions pass without being declared, and the
    * RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
