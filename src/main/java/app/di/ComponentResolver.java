package app.di;

import app.util2.Component;
import app.util2.ValueSupplier;

public abstract class ComponentResolver {

  /**
   * Unwraps ValueSupplier layers recursively until a Component is reached. Any other holder type
   * throws IllegalStateException.
   */
  public static Object resolve(Object componentHolder, Class componentClass) {
    if (componentHolder instanceof Component) {
      return componentClass.cast(componentHolder);
    } else if (componentHolder instanceof ValueSupplier) {
      return resolve(((ValueSupplier) componentHolder).getValue(), componentClass);
    }
    throw new IllegalStateException(
        String.format(
            "Given component holder %s does not implement %s or %s",
            componentHolder.getClass(), Component.class, ValueSupplier.class));
  }
}
