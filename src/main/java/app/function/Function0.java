/*
 * Declares a callback that takes no arguments and returns an Object; it extends kotlin.Function.
 */
package app.function;

import kotlin.Function;

public interface Function0 extends Function {
    Object invoke();
}
