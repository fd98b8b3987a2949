package app.image;

import java.io.Closeable;

import okio.e0;
import okio.k0_2;

public final class FileImageSource extends ImageSource {

    private final k0_2 source;

    private final okio.l_2 fileSystem;
    private final String path;
    private final Closeable closeable;
    private final ImageSource.Metadata metadata;
    private okio.g_2 bufferedSource;
    private boolean closed;

    public FileImageSource(k0_2 source, okio.l_2 fileSystem, String path, Closeable closeable, ImageSource.Metadata metadata) {
        super(null);
        this.source = source;
        this.fileSystem = fileSystem;
        this.path = path;
        this.closeable = closeable;
        this.metadata = metadata;
    }

    public okio.l_2 getFileSystem() {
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

    /**
     * Opens the file on the first call and returns the same buffered source afterwards. Throws
     * IllegalStateException after close().
     */
    @Override
    public synchronized okio.g_2 getSource() {
        this.assertNotClosed();
        okio.g_2 current = this.bufferedSource;
        if (current != null) {
            return current;
        } else {
            okio.g_2 buffered = e0.d(this.getFileSystem().q(this.source));
            this.bufferedSource = buffered;
            return buffered;
        }
    }

    @Override
    public synchronized void close() {
        // closed is set first, so any later getSource() fails.
        this.closed = true;
        okio.g_2 current = this.bufferedSource;
        if (current != null) {
            // Only a source that getSource() has already opened is closed here.
            y.i_2.d(current);
        }

        // The extra closeable is optional and is closed after the buffered source.
        Closeable closeable = this.closeable;
        if (closeable != null) {
            y.i_2.d(closeable);
        }

    }

    public final String getPath() {
        return this.path;
    }

}
