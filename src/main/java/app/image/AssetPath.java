package app.image;

/**
 * Metadata of an image read from the app's assets: the asset's path.
 */
public final class AssetPath extends ImageSource.Metadata {
    private final String fileName;

    public AssetPath(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
