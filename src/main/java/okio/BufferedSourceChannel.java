/*
 * Combines Source with ReadableByteChannel, so one object serves both the buffered read methods
 * here and NIO code that expects a channel. The interface gives signatures only; which calls may
 * fail when input ends is visible only through their throws clauses.
 */
package okio;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Buffered source that is also a ReadableByteChannel; peek returns another BufferedSourceChannel.
 */
public interface BufferedSourceChannel extends Source, ReadableByteChannel {
    String B();

    byte[] C(long j);

    /**
     * Reads declaring EOFException fail when the source ends before enough bytes arrive.
     */
    short E() throws EOFException;

    long F() throws EOFException;

    void G(long j);

    String H(long j);

    ByteString I(long j);

    byte[] J();

    boolean K();

    long L() throws EOFException;

    String N(Charset charset);

    ByteString P();

    int Q();

    long S(Sink sink);

    long T() throws EOFException;

    InputStream U();

    int V(Options options);

    void g(Buffer sink, long j) throws EOFException;

    Buffer getBuffer();

    String j(long j);

    boolean l(long j, ByteString byteString);

    boolean m(long j);

    /**
     * Returns the same interface type, so every read declared here also works on the peeked
     * source.
     */
    BufferedSourceChannel peek();

    /**
     * readByte and readInt declare no checked exception, unlike readShort, readLong and readFully.
     */
    byte readByte();

    void readFully(byte[] bArr) throws EOFException;

    int readInt();

    long readLong() throws EOFException;

    short readShort() throws EOFException;

    /**
     * skip declares no checked exception, so a caller gets no compile-time prompt to handle a
     * short source.
     */
    void skip(long j);
}
