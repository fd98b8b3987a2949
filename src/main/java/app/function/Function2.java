/*
 * Declares a callback that takes two arguments and returns an Object; it extends kotlin.Function.
 */
package app.function;

import kotlin.Function;

public interface Function2 extends Function {
    Object invoke(Object p1, Object p2);
}
