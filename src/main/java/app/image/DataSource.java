package app.image;

/**
 * Declaration order fixes each constant's ordinal; keep it stable.
 */
public enum DataSource {
    MEMORY_CACHE,
    MEMORY,
    DISK,
    NETWORK;

    private static final e4.a_2 entries = e4.b_2.a(values());
}
