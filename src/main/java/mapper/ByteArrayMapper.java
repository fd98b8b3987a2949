package mapper;

import coil.request.j;

import java.nio.ByteBuffer;

public final class ByteArrayMapper implements Mapper {
    @Override
    public Object map(Object data, j request) {
        return mapBytes((byte[]) data, request);
    }


    public ByteBuffer mapBytes(byte[] data, j request) {
        // The buffer shares the array, so later writes to data show through it.
        return ByteBuffer.wrap(data);
    }
}
