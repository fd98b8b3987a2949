/*
 * Two scaling modes, FILL and FIT, with a private entries list built once from values().
 */
package image;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScaleType {
    FILL,
    FIT;

    private static final EnumEntries VALUES;

    static {
        VALUES = EnumEntriesKt.enumEntries(values());
    }
}
