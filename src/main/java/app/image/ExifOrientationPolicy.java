package app.image;

/**
 * DecodeUtils.shouldApplyExif switches on ordinal, so keep this declaration order.
 */
public enum ExifOrientationPolicy {
    IGNORE,
    RESPECT_PERFORMANCE,
    RESPECT_ALL;

    private static final e4.a_2 entries = e4.b_2.a(values());
}
