/*
 * One-receiver property that adds a setter, whose type is also a Function2.
 */
package reflect;

import app.function.Function2;

public interface MutableProperty1 extends Property1, PropertyBase {

    Setter1 getSetter();

    interface Setter1 extends PropertySetter, Function2 {
    }
}
