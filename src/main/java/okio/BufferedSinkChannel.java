/*
 * Combines Sink with WritableByteChannel, so one object can be written through the buffered
 * methods here or passed to NIO code that expects a channel. Each write method returns the same
 * interface type, so calls can be chained.
 */
package okio;

import java.nio.channels.WritableByteChannel;

/**
 * Buffered sink that is also a WritableByteChannel; write methods return this type for chaining.
 */
public interface BufferedSinkChannel extends Sink, WritableByteChannel {
    long A(Source source);

    BufferedSinkChannel D(long j);

    BufferedSinkChannel O(long j);

    BufferedSinkChannel R(ByteString byteString);

    /**
     * Redeclared here without a throws clause, so callers of this interface need not catch a
     * checked exception from flush.
     */
    @Override
    void flush();

    Buffer getBuffer();

    BufferedSinkChannel u();

    BufferedSinkChannel write(byte[] bArr);

    BufferedSinkChannel write(byte[] bArr, int i, int i2);

    BufferedSinkChannel writeByte(int i);

    BufferedSinkChannel writeInt(int i);

    BufferedSinkChannel writeShort(int i);

    BufferedSinkChannel y();

    BufferedSinkChannel z(String str);
}
