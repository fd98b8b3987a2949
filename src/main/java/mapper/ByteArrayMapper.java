/*
 * Wraps byte-array request data in a ByteBuffer backed by the same array, so later writes to the
 * array show through the buffer.
 */
package mapper;

import coil.request.Options;

import java.nio.ByteBuffer;

public final class ByteArrayMapper implements Mapper {
    @Override
    public Object map(Object data, Options request) {
        return mapBytes((byte[]) data, request);
    }


    public ByteBuffer mapBytes(byte[] data, Options request) {
        return ByteBuffer.wrap(data);
    }
}
