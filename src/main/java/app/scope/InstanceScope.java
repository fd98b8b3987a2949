package app.scope;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Instance scopes
 */
public enum InstanceScope {

    /**
     * Declaration order fixes each constant's ordinal and the values() order.
     */
    Singleton,

    Factory,

    Scoped;

    // Entries of this enum, built from values()
    private static final EnumEntries<InstanceScope> lookup = EnumEntriesKt.enumEntries(values());
}
