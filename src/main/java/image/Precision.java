package image;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum Precision {
    EXACT,
    INEXACT,
    AUTOMATIC;

    /**
     * Entries list built once from values() when the class loads.
     */
    private static final EnumEntries VALUES;

    static {
        VALUES = EnumEntriesFactory.create(values());
    }
}
