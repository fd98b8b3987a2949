/*
 * Wraps an okio buffered source or a file path in an ImageSource, so fetchers can hand image bytes
 * on for decoding. The buffer-backed form is a private nested subclass that returns one shared
 * source and guards it with a closed flag, so any getSource call after close fails.
 */
package app.image;

import android.content.Context;

import java.io.Closeable;

import okio.BufferedSource;
import okio.FileSystem;
import okio.Path;

/**
 * Factories for the image sources that the fetchers hand on.
 */
public abstract class ImageSources {

    public static ImageSource fromSource(BufferedSource source, Context context, ImageSource.Metadata metadata) {
        return new BufferedImageSource(source, metadata);
    }

    public static ImageSource fromBuffer(BufferedSource source, Context context) {
        // Metadata is null here, so getMetadata on the result returns null.
        return new BufferedImageSource(source, null);
    }

    /**
     * Default-argument form: bit 1 of the mask means fileSystem was omitted and is the system one.
     */
    public static ImageSource fromFile(Path file, FileSystem fileSystem, String diskCacheKey, Closeable closeable,
                                       int mask, Object marker) {
        // With mask 2 or 3 this bit is set and the given fileSystem is replaced; with mask 0 or 1
        // it is kept.
        if ((mask & 2) != 0) {
            fileSystem = FileSystem.SYSTEM;
        }
        return new FileImageSource(file, fileSystem, diskCacheKey, closeable, null);
    }

    private static final class BufferedImageSource extends ImageSource {
        private final BufferedSource source;
        private final Metadata metadata;
        private boolean closed;

        BufferedImageSource(BufferedSource source, Metadata metadata) {
            super(null);
            this.source = source;
            this.metadata = metadata;
        }

        @Override
        public Metadata getMetadata() {
            return metadata;
        }

        @Override
        public synchronized BufferedSource getSource() {
            // Both methods lock on this object, so once close has run, getSource never returns the
            // source.
            if (closed) {
                throw new IllegalStateException("closed");
            }
            return source;
        }

        @Override
        public synchronized void close() {
            closed = true;
            okhttp3.internal.Util.closeQuietly(source);
        }
    }
}
