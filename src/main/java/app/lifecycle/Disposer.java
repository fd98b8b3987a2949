package app.lifecycle;

import i3.a_2;
import i3.c_2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class Disposer implements a_2, c_2 {
   private final Set listeners = new HashSet();

   private boolean disposed = false;

   /**
    * disposed is set before the listeners are walked. With no listeners, the method returns
    * normally.
    */
   public void dispose() {
      k3.b_2.a();
      this.disposed = true;
      Iterator iterator = this.listeners.iterator();

      if (iterator.hasNext()) {
         androidx.compose.foundation.gestures.c_2.a(iterator.next());
         // A registered listener ends in a NullPointerException here.
         throw null;
      }

   }

}
