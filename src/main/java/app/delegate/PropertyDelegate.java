package app.delegate;

import reflect.PropertyBase;

/**
 * Supplies a property's value from its owning object and property descriptor.
 */
public interface PropertyDelegate {
    /**
     * Returns a value of a property [property] on [thisRef].
     */
    Object getValue(Object thisRef, PropertyBase property);
}
