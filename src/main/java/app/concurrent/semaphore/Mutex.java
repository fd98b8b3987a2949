/*
 * Defines a lock that records an owner object and can suspend the caller through a Kotlin
 * Continuation while it waits. MutexDefaults adds static wrappers for calls that leave out the
 * owner. Each wrapper reads bit 0 of the mask: when that bit is set, the owner becomes null. The
 * wrapper then forwards the call to the same-named Mutex method.
 */
package app.concurrent.semaphore;

import kotlin.coroutines.Continuation;

public interface Mutex {
   boolean isLocked();

   /**
    * The Object return and Continuation parameter follow the Kotlin suspend-function calling
    * convention, so the result may be a suspension marker rather than a plain value.
    */
   Object lock(Object owner, Continuation continuation);

   boolean tryLock(Object owner);

   void unlock(Object owner);

   // Static helpers for calls that use the default owner argument
   public abstract static class MutexDefaults {
      public static Object lock$default(Mutex mutex, Object owner, Continuation continuation, int mask, Object handler) {
         // A non-null handler means a super call with default arguments, which these wrappers
         // reject.
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock");
         } else {
            owner = (mask & 1) != 0 ? null : owner;
            return mutex.lock(owner, continuation);
         }
      }

      public static boolean tryLock$default(Mutex mutex, Object owner, int mask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
         } else {
            owner = (mask & 1) != 0 ? null : owner;
            return mutex.tryLock(owner);
         }
      }

      public static void unlock$default(Mutex mutex, Object owner, int mask, Object handler) {
         if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
         } else {
            owner = (mask & 1) != 0 ? null : owner;
            mutex.unlock(owner);
         }
      }
   }
}
