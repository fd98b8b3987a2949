/*
 * Turns a component holder into the requested component class. A GeneratedComponent is cast
 * directly, which throws ClassCastException on a mismatch. A ValueSupplier is unwrapped through
 * getValue, repeating until a GeneratedComponent appears. Anything else throws
 * IllegalStateException.
 */
package app.di;

import dagger.hilt.internal.GeneratedComponent;
import app.util2.ValueSupplier;

public abstract class ComponentResolver {

  public static Object resolve(Object componentHolder, Class componentClass) {
    if (componentHolder instanceof GeneratedComponent) {
      return componentClass.cast(componentHolder);
    } else if (componentHolder instanceof ValueSupplier) {
      return resolve(((ValueSupplier) componentHolder).getValue(), componentClass);
    }
    throw new IllegalStateException(
        String.format(
            "Given component holder %s does not implement %s or %s",
            componentHolder.getClass(), GeneratedComponent.class, ValueSupplier.class));
  }
}
