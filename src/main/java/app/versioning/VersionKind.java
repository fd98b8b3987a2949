package app.versioning;

import e4.a_2;
import e4.b_2;

/**
 * Ordinals follow declaration order, so reordering these constants changes ordinal().
 */
public enum VersionKind {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION,
    ;

    private static final a_2 entries = b_2.a(values());
}
