/*
 * Acquires a permit with possible suspension and releases it again.
 */
package app.concurrent.semaphore;

import kotlin.coroutines.Continuation;

public interface Permit {
   Object acquire(Continuation continuation);

   void release();
}
