/*
 * Image source backed by a path on an okio FileSystem, which opens one buffered source lazily and
 * shares it across calls. getSource and close are synchronized on the instance. close marks the
 * source closed, then quietly closes the buffered source if one was opened, and then the optional
 * extra Closeable. After close, getSource throws IllegalStateException.
 */
package app.image;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.internal.Util;

import okio.BufferedSource;
import okio.FileSystem;
import okio.Path;
import okio.Okio;

public final class FileImageSource extends ImageSource {

    private final Path source;

    private final FileSystem fileSystem;
    private final String path;
    private final Closeable closeable;
    private final ImageSource.Metadata metadata;
    /**
     * Null until getSource first runs; after that the same instance is returned.
     */
    private BufferedSource bufferedSource;
    private boolean closed;

    public FileImageSource(Path source, FileSystem fileSystem, String path, Closeable closeable, ImageSource.Metadata metadata) {
        super(null);
        this.source = source;
        this.fileSystem = fileSystem;
        this.path = path;
        this.closeable = closeable;
        this.metadata = metadata;
    }

    public FileSystem getFileSystem() {
        return this.fileSystem;
    }

    private final void assertNotClosed() {
        if (!(!this.closed)) {
            throw new IllegalStateException("closed".toString());
        }
    }

    @Override
    public ImageSource.Metadata getMetadata() {
        return this.metadata;
    }

    @Override
    public synchronized BufferedSource getSource() throws IOException {
        this.assertNotClosed();
        // Repeated calls hand back the same buffered stream, so bytes read by one caller are no
        // longer there for the next.
        BufferedSource current = this.bufferedSource;
        if (current != null) {
            return current;
        } else {
            BufferedSource buffered = Okio.buffer(this.getFileSystem().source(this.source));
            this.bufferedSource = buffered;
            return buffered;
        }
    }

    @Override
    public synchronized void close() {
        // The flag is set first, so a getSource call that waits on the lock after close throws
        // instead of reopening the file.
        this.closed = true;
        BufferedSource current = this.bufferedSource;
        if (current != null) {
            Util.closeQuietly(current);
        }

        Closeable closeable = this.closeable;
        if (closeable != null) {
            Util.closeQuietly(closeable);
        }

    }

    public final String getPath() {
        return this.path;
    }

}
