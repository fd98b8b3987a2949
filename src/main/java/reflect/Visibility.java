package reflect;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;

    /**
     * values() yields the constants in declaration order, PUBLIC through PRIVATE.
     */
    private static final EnumEntries entries = EnumEntriesFactory.entriesOf(values());
}
