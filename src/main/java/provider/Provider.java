package provider;

/**
 * Adds nothing to javax.inject.Provider. The wrappers in this package take and return only this type.
 */
public interface Provider extends javax.inject.Provider {
}
