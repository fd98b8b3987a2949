/*
 * Receiver-less property that adds a setter, whose type is also a Function1.
 */
package reflect;

import app.function.Function1;

public interface MutableProperty0 extends Property0, PropertyBase {

    Setter0 getSetter();

    interface Setter0 extends PropertySetter, Function1 {
    }
}
