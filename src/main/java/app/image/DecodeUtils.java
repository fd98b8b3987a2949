/*
 * Helpers that read the rotation in an ExifInfo and decide, from an ExifOrientationPolicy and a
 * MIME type, whether EXIF orientation should be applied. ExifUtils calls them before reading EXIF
 * data and while transforming a bitmap.
 */
package app.image;

import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.SetsKt;

public abstract class DecodeUtils {

    private static final Set supportedMimeTypes = SetsKt.setOf(new String[]{"image/jpeg", "image/webp", "image/heic", "image/heif"});

    public static final boolean isRotated(ExifInfo exifInfo) {
        return exifInfo.getRotationDegrees() > 0;
    }

    /**
     * Only quarter turns exchange width and height, so 180 keeps them as they are.
     */
    public static final boolean swapsDimensions(ExifInfo exifInfo) {
        return exifInfo.getRotationDegrees() == 90 || exifInfo.getRotationDegrees() == 270;
    }

    /**
     * Branches on the policy's ordinal, so reordering the ExifOrientationPolicy constants changes
     * the result. Ordinal 1 applies only to the four listed MIME types, and a null type yields
     * false.
     */
    public static final boolean shouldApplyExif(ExifOrientationPolicy policy, String mimeType) {
        switch (policy.ordinal()) {
            case 0:
                return false;
            case 1:
                return mimeType != null && supportedMimeTypes.contains(mimeType);
            case 2:
                return true;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

}
