/*
 * Declares a callback that takes seven arguments and returns an Object; it extends
 * kotlin.Function.
 */
package app.function;

import kotlin.Function;

public interface Function7 extends Function {
    Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7);
}
