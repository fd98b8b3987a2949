package app.function;

import callable.NamedFunction;

/**
 * Two-argument callable taking p1 then p2; the result is untyped.
 */
public interface Function2 extends NamedFunction {
    Object invoke(Object p1, Object p2);
}
