package app.function;

import callable.NamedFunction;

/**
 * One-argument callable; both the argument and the result are untyped Objects.
 */
public interface Function1 extends NamedFunction {
    Object invoke(Object p1);
}
