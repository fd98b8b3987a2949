package app.function;

import callable.NamedFunction;

/**
 * Adds no method of its own beyond what NamedFunction declares.
 */
public interface Handler2 extends NamedFunction {}
