package app.function;

import callable.NamedFunction;

/**
 * Three-argument callable; arguments and result are all untyped Objects.
 */
public interface Function3 extends NamedFunction {
    Object invoke(Object p1, Object p2, Object p3);
}
