/*
 * Empty abstract base class; it declares no members and adds no behavior of its own.
 */
package com.ixvinix.activity;

public abstract class FragmentHelperBase {
}
