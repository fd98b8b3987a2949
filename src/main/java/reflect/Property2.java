/*
 * Property read through two receivers, with a getter that is also a Function2.
 */
package reflect;

import app.function.Function2;

public interface Property2 extends PropertyBase, Function2 {

    Object get(Object receiver1, Object receiver2);

    Getter2 getGetter();

    interface Getter2 extends PropertyBase.Accessor, Function2 {
    }
}
