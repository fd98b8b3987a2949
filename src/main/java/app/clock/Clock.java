/*
 * Gives one shared instance whose nanoTime() returns System.nanoTime().
 */
package app.clock;

public final class Clock {
   public static final Clock instance;
   static {
      instance = new Clock();
   }

   private Clock() {}

   public final long nanoTime() {
      return System.nanoTime();
   }
}
