/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package com.ixvinix.activity;

public abstract class BaseActivityStub {
}
