package collect;

/**
 * What support.ExtensionsKt.collectInto collects into.
 */
public interface Collector {
}
