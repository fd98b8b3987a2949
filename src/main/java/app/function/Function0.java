package app.function;

import callable.NamedFunction;

/**
 * Zero-argument callable; the result comes back as an untyped Object.
 */
public interface Function0 extends NamedFunction {
    Object invoke();
}
