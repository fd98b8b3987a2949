package okio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points that only forward to f0_2 and g0_2, adding no logic of their own.
 */
public abstract class e0 {
    public static final f_2 c(Sink sink) {
        return g0_2.b(sink);
    }

    public static final g_2 d(Source source) {
        return g0_2.c(source);
    }

    public static final Sink f(File file, boolean z) {
        return f0_2.d(file, z);
    }

    public static final Sink g(OutputStream outputStream) {
        return f0_2.e(outputStream);
    }

    public static final Sink b() {
        return g0_2.a();
    }

    /**
     * Obtaining a socket's stream can fail, so IOException propagates to the caller.
     */
    public static final Sink h(Socket socket) throws IOException {
        return f0_2.f(socket);
    }

    public static final Source j(File file) {
        return f0_2.h(file);
    }

    /**
     * AssetUriFetcher uses this to wrap an opened asset stream.
     */
    public static final Source k(InputStream inputStream) {
        return f0_2.i(inputStream);
    }

    public static final Source l(Socket socket) throws IOException {
        return f0_2.j(socket);
    }

    public static final boolean e(AssertionError assertionError) {
        return f0_2.c(assertionError);
    }

    public static Sink i(File file, boolean z, int i, Object obj) {
        return f0_2.g(file, z, i, obj);
    }

    public static final Sink a(File file) {
        return f0_2.b(file);
    }
}
