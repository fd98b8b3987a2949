/*
 * Declares an empty abstract class in the fragment package, with no members.
 */
package com.ixvinix.fragment;

public abstract class FragmentStubE {

}
