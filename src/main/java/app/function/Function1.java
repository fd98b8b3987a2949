/*
 * Declares a callback that takes one argument and returns an Object; it extends kotlin.Function.
 */
package app.function;

import kotlin.Function;

public interface Function1 extends Function {
    Object invoke(Object p1);
}
