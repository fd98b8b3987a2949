package app.concurrent.semaphore;

import c4.d_2;

/**
 * acquire takes a continuation and returns a plain Object; release takes no argument.
 */
public interface Permit {
   Object acquire(d_2 continuation);

   void release();
}
