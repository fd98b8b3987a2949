package app.function;

import kotlin.Function;

/**
 * Declares no method itself; anything callable comes from Function.
 */
public interface Action2 extends Function {}
