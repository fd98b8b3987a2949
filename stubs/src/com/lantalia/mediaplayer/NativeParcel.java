/* Stand-in for the parcel object of the native player library (libinimedia_l, loaded by
 * PlayerLibraryLoader), which hands event payloads to Java in it. Here it is a plain byte buffer
 * read in little-endian order: int, long, float, double as is; strings and byte arrays as an int
 * length (-1 for null) followed by the UTF-8 or raw bytes, padded to 4 bytes. */
package com.lantalia.mediaplayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class NativeParcel {
    private ByteBuffer buffer = ByteBuffer.allocate(0).order(ByteOrder.LITTLE_ENDIAN);

    private NativeParcel() {
    }

    public static NativeParcel obtain() {
        return new NativeParcel();
    }

    public byte[] marshall() {
        byte[] bytes = new byte[buffer.limit()];
        System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
        return bytes;
    }

    public void unmarshall(byte[] data, int offset, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(data, offset, bytes, 0, length);
        buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int dataPosition() {
        return buffer.position();
    }

    public void setDataPosition(int pos) {
        buffer.position(pos);
    }

    public int dataAvail() {
        return buffer.remaining();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public float readFloat() {
        return buffer.getFloat();
    }

    public double readDouble() {
        return buffer.getDouble();
    }

    public byte[] createByteArray() {
        int length = buffer.getInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        readPadded(bytes);
        return bytes;
    }

    /** Reads a length that must equal val.length, then the bytes. */
    public void readByteArray(byte[] val) {
        if (buffer.getInt() != val.length) {
            throw new RuntimeException("bad array lengths");
        }
        readPadded(val);
    }

    public String readString() {
        byte[] bytes = createByteArray();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public void recycle() {
        buffer = ByteBuffer.allocate(0).order(ByteOrder.LITTLE_ENDIAN);
    }

    private void readPadded(byte[] into) {
        buffer.get(into);
        buffer.position(Math.min(buffer.limit(), buffer.position() + (-into.length & 3)));
    }
}
