package scope;

/**
 * What support.ExtensionsKt.toScope turns a delegate into.
 */
public interface Scope {
}
