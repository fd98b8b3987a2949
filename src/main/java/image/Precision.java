/*
 * Three precision modes, with a private entries list built once from values().
 */
package image;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Precision {
    EXACT,
    INEXACT,
    AUTOMATIC;

    private static final EnumEntries VALUES;

    static {
        VALUES = EnumEntriesKt.enumEntries(values());
    }
}
