package okio;

import java.nio.channels.WritableByteChannel;

/**
 * Buffered sink that is also a WritableByteChannel; write methods return this type for chaining.
 */
public interface f_2 extends Sink, WritableByteChannel {
    long A(Source source);

    f_2 D(long j);

    f_2 O(long j);

    f_2 R(ByteString byteString);

    @Override
    void flush();

    Buffer getBuffer();

    f_2 u();

    f_2 write(byte[] bArr);

    f_2 write(byte[] bArr, int i, int i2);

    f_2 writeByte(int i);

    f_2 writeInt(int i);

    f_2 writeShort(int i);

    f_2 y();

    f_2 z(String str);
}
