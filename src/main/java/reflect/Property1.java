/*
 * Property read through one receiver, with a per-receiver delegate and a getter that is also a
 * Function1.
 */
package reflect;

import app.function.Function1;

public interface Property1 extends PropertyBase, Function1 {

    Object get(Object receiver);


    Object getDelegate(Object receiver);

    Getter1 getGetter();

    interface Getter1 extends PropertyBase.Accessor, Function1 {
    }
}
