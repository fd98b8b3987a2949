/*
 * Hilt retained-lifecycle holder that collects cleared listeners and notifies them when dispose is
 * called on the main thread.
 */
package app.lifecycle;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.ThreadUtil;
import dagger.hilt.android.lifecycle.RetainedLifecycle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class Disposer implements ActivityRetainedLifecycle, ViewModelLifecycle {
   /**
    * Kept in a HashSet, so a listener added twice is held and notified once, and the notification
    * order is not fixed.
    */
   private final Set listeners = new HashSet();

   private boolean disposed = false;

   /**
    * disposed is set before the listeners are walked, and each registered listener is told once.
    */
   public void dispose() {
      // Throws when called off the main thread; the add and remove methods perform no such check.
      ThreadUtil.ensureMainThread();
      this.disposed = true;
      Iterator iterator = this.listeners.iterator();

      while (iterator.hasNext()) {
         ((RetainedLifecycle.OnClearedListener) iterator.next()).onCleared();
      }

   }

   @Override
   public void addOnClearedListener(RetainedLifecycle.OnClearedListener listener) {
      this.listeners.add(listener);
   }

   @Override
   public void removeOnClearedListener(RetainedLifecycle.OnClearedListener listener) {
      this.listeners.remove(listener);
   }

}
