package app.function;

import kotlin.Function;

/**
 * Adds no method of its own beyond what Function declares.
 */
public interface Handler2 extends Function {}
