package app.function;

import callable.NamedFunction;

/**
 * Declares no method itself; anything callable comes from NamedFunction.
 */
public interface Action2 extends NamedFunction {}
