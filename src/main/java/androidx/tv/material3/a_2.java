/*
 * Declares an empty abstract class with no fields or methods.
 */
package androidx.tv.material3;

public abstract class a_2 {
}
