/*
 * Re-exposes Okio's buffer, sink, source, blackhole and socket-error helpers as static methods on
 * an abstract class. Each returns exactly what the matching Okio call returns and lets its
 * exceptions pass through.
 */
package okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points that only forward to Okio, adding no logic of their own.
 */
public abstract class OkioForwarding {
    public static final BufferedSink buffer(Sink sink) {
        return Okio.buffer(sink);
    }

    public static final BufferedSource buffer(Source source) {
        return Okio.buffer(source);
    }

    /**
     * z is Okio's append flag: true writes at the end of the file instead of truncating it.
     */
    public static final Sink sink(File file, boolean z) throws FileNotFoundException {
        return Okio.sink(file, z);
    }

    public static final Sink sink(OutputStream outputStream) {
        return Okio.sink(outputStream);
    }

    public static final Sink blackhole() {
        return Okio.blackhole();
    }

    public static final Sink sink(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    public static final Source source(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    /**
     * Wraps an input stream.
     */
    public static final Source source(InputStream inputStream) {
        return Okio.source(inputStream);
    }

    public static final Source source(Socket socket) throws IOException {
        return Okio.source(socket);
    }

    /**
     * True only for the AssertionError that Android throws when getsockname fails, as Okio detects
     * it.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return Okio.isAndroidGetsocknameError(assertionError);
    }

    /**
     * Example: with i = 2 the file is opened with append false even if z is true, and with i = 0 z
     * is used as given; obj is ignored.
     */
    public static Sink sink$default(File file, boolean z, int i, Object obj) throws FileNotFoundException {
        // Bit 1 of the mask means append was omitted and defaults to false.
        return Okio.sink(file, (i & 2) == 0 && z);
    }

    /**
     * Same as sink(file, true): it opens the file for appending.
     */
    public static final Sink appendingSink(File file) throws FileNotFoundException {
        return Okio.appendingSink(file);
    }
}
