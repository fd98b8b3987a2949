/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.ixvinix.runnable;

public abstract class BaseHandlerTask {
}
