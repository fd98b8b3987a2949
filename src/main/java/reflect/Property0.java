/*
 * Property read with no receiver, which exposes its delegate and a getter that is also a
 * Function0.
 */
package reflect;

import app.function.Function0;

public interface Property0 extends PropertyBase, Function0 {

    Object get();


    Object getDelegate();

    Getter0 getGetter();

    interface Getter0 extends PropertyBase.Accessor, Function0 {
    }
}
