/*
 * Wraps an InputStream and passes reads and skips straight through. available() reports a fixed
 * large count until a read returns -1, and zero after that. ExifUtils hands this wrapper, rather
 * than the bare peek stream, to ExifInterface.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;

final class LengthlessInputStream extends InputStream {

    private final InputStream source;
    // Reported by available() until the end of the stream is reached.
    private int remaining;

    public LengthlessInputStream(InputStream source) {
        this.source = source;
        // Equals 2^30, a large positive int that can't overflow when it is returned.
        this.remaining = 1073741824;
    }

    /**
     * Only the -1 end marker changes state. skip() doesn't pass through here, so skipping to the
     * end leaves available() nonzero.
     */
    private final int onRead(int bytesRead) {
        if (bytesRead == -1) {
            this.remaining = 0;
        }

        return bytesRead;
    }

    @Override
    public int available() {
        return this.remaining;
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    @Override
    public int read() throws IOException {
        return this.onRead(this.source.read());
    }

    @Override
    public long skip(long n) throws IOException {
        return this.source.skip(n);
    }

    @Override
    public int read(byte[] b) throws IOException {
        return this.onRead(this.source.read(b));
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return this.onRead(this.source.read(b, off, len));
    }

}
