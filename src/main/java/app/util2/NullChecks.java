/*
 * Returns its argument, throwing NullPointerException without a message when it is null.
 */
package app.util2;

public abstract class NullChecks {
    public static Object checkNotNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
