package app.image;

import java.io.Closeable;
import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okio.BufferedSource;

/**
 * An image's bytes as a source, with optional metadata about where they came from.
 */
public abstract class ImageSource implements Closeable {

    protected ImageSource(DefaultConstructorMarker marker) {
    }

    public abstract Metadata getMetadata();

    public abstract BufferedSource getSource() throws IOException;

    /** Describes the origin of an image source. */
    public abstract static class Metadata {
    }
}
