/*
 * Single-method interface that returns an untyped Object value.
 */
package app.util2;

public interface ValueSupplier {
    public Object getValue();
}
