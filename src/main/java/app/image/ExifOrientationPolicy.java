package app.image;

/**
 * DecodeUtils.shouldApplyExif switches on ordinal, so keep this declaration order.
 */
public enum ExifOrientationPolicy {
    IGNORE,
    RESPECT_PERFORMANCE,
    RESPECT_ALL;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
