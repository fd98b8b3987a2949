package app.function;

import callable.NamedFunction;

/**
 * Four-argument callable; arguments and result are all untyped Objects.
 */
public interface Function4 extends NamedFunction {
    Object invoke(Object p1, Object p2, Object p3, Object p4);
}
