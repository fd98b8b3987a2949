/*
 * Lists the language, compiler and API version kinds, exposed as Kotlin EnumEntries.
 */
package app.versioning;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VersionKind {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION,
    ;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
