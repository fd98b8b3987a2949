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
public abstract class e0 {
    public static final BufferedSink c(Sink sink) {
        return Okio.buffer(sink);
    }

    public static final BufferedSource d(Source source) {
        return Okio.buffer(source);
    }

    public static final Sink f(File file, boolean z) throws FileNotFoundException {
        return Okio.sink(file, z);
    }

    public static final Sink g(OutputStream outputStream) {
        return Okio.sink(outputStream);
    }

    public static final Sink b() {
        return Okio.blackhole();
    }

    /**
     * Obtaining a socket's stream can fail, so IOException propagates to the caller.
     */
    public static final Sink h(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    public static final Source j(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    /**
     * AssetUriFetcher uses this to wrap an opened asset stream.
     */
    public static final Source k(InputStream inputStream) {
        return Okio.source(inputStream);
    }

    public static final Source l(Socket socket) throws IOException {
        return Okio.source(socket);
    }

    public static final boolean e(AssertionError assertionError) {
        return Okio.isAndroidGetsocknameError(assertionError);
    }

    public static Sink i(File file, boolean z, int i, Object obj) throws FileNotFoundException {
        // Bit 1 of the mask means append was omitted and defaults to false.
        return Okio.sink(file, (i & 2) == 0 && z);
    }

    public static final Sink a(File file) throws FileNotFoundException {
        return Okio.appendingSink(file);
    }
}
