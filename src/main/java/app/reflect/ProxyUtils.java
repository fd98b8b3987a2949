/*
 * Builds dynamic proxies that send each interface call to a target object by reflection. Each call
 * resolves the method again on the class as loaded by the target's own class loader. wrapHandler
 * makes a handler for a target, newProxy turns it into an instance of the interface, and
 * unwrapTarget gets the target back. containsOrDebug checks a name in a collection and also
 * accepts a ":dev" form on eng and userdebug builds.
 */
package app.reflect;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public abstract class ProxyUtils {
   public static Object newProxy(Class type, InvocationHandler handler) {
      // A null handler gives null. Otherwise the proxy is defined in ProxyUtils's class loader and
      // implements only type, so type must be an interface visible to that loader or Proxy throws
      // IllegalArgumentException.
      return handler == null ? null : type.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class[]{type}, handler));
   }

   private static boolean isDebugBuild() {
      // Build.TYPE names the platform build variant, and only "eng" and "userdebug" count here.
      return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
   }

   // Looks up the same method on the class as loaded by the given class loader.
   public static Method resolveMethod(Method method, ClassLoader loader) throws ClassNotFoundException, NoSuchMethodException {
      // The class is initialized if needed. getDeclaredMethod finds only methods declared on that
      // class itself, not inherited ones. The parameter types are the original Class objects and
      // must equal the ones in the found class.
      return Class.forName(method.getDeclaringClass().getName(), true, loader).getDeclaredMethod(method.getName(), method.getParameterTypes());
   }

   public static Object unwrapTarget(InvocationHandler handler) {
      // The cast throws ClassCastException for a handler that wrapHandler did not create.
      return handler == null ? null : ((ProxyUtils.ObjectInvocationHandler)handler).getTarget();
   }

   public static InvocationHandler wrapHandler(Object target) {
      // A null target gives a null handler, which newProxy then turns into a null proxy.
      return target == null ? null : new ProxyUtils.ObjectInvocationHandler(target);
   }

   private static class ObjectInvocationHandler implements InvocationHandler {
      private final Object target;


      public ObjectInvocationHandler(Object target) {
         this.target = target;
      }

      public Object getTarget() {
         return this.target;
      }

      @Override
      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
         // Taking the loader from the target's runtime class lets the call reach the target's own
         // copy of the method's class, even when the proxy's interface came from another loader.
         ClassLoader classLoader = this.target.getClass().getClassLoader();
         try {
            // The lookup runs again on every call, and no result is cached.
            return ProxyUtils.resolveMethod(method, classLoader).invoke(this.target, args);
         } catch (InvocationTargetException e) {
            // Method.invoke wraps what the target throws, so the original exception is thrown
            // again unwrapped. Callers then see it as if they had called the target directly.
            throw e.getTargetException();
         } catch (ReflectiveOperationException e) {
            // Lookup and access failures are ReflectiveOperationExceptions and surface as a
            // RuntimeException naming the method.
            throw new RuntimeException("Reflection failed for method " + method, e);
         }
      }
   }

   public static boolean containsOrDebug(Collection<String> collection, String name) {
      // For example, "feed" matches when the collection holds "feed" on any build, and "feed:dev"
      // counts only when Build.TYPE is eng or userdebug.
      return collection.contains(name) || (isDebugBuild() && collection.contains(name + ":dev"));
   }
}
