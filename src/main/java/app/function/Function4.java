/*
 * Declares a callback that takes four arguments and returns an Object; it extends kotlin.Function.
 */
package app.function;

import kotlin.Function;

public interface Function4 extends Function {
    Object invoke(Object p1, Object p2, Object p3, Object p4);
}
