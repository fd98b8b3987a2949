/*
 * Declares a callback that takes three arguments and returns an Object; it extends
 * kotlin.Function.
 */
package app.function;

import kotlin.Function;

public interface Function3 extends Function {
    Object invoke(Object p1, Object p2, Object p3);
}
