package app.image;

/**
 * The flip and rotation read from an image's EXIF orientation.
 */
public final class ExifInfo {
    public static final ExifInfo NONE = new ExifInfo(false, 0);

    private final boolean flipped;
    private final int rotationDegrees;

    public ExifInfo(boolean flipped, int rotationDegrees) {
        this.flipped = flipped;
        this.rotationDegrees = rotationDegrees;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
