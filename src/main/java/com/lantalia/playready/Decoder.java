package com.lantalia.playready;

import java.nio.ByteBuffer;

/**
 * Media DRM decoder class
 * 
 */
public class Decoder {
    /**
     * The static native init runs on every construction, before the per-instance native setup.
     */
    public Decoder() {
        _native_init();
        _native_setup();
    }

    /**
     * Returns true only when open succeeds. Only DrmException maps to false, and any other
     * exception reaches the caller.
     */
    public static boolean isPlayReadyContent(String uri) {
        boolean result = false;
        try {
            Decoder decoder = new Decoder();
            decoder.open(uri);
            decoder.close();
            result = true;
        } catch (DrmException e) {
            result = false;
        }
        return result;
    }

    public void changeInitialVector(byte[] iv) {
        _changeIv(iv);
    }

    public void close() {
        _close();
    }

    /**
     * Closes before releasing, because close uses the native instance that release frees.
     */
    @Override
    public void finalize() {
        close();
        _native_release();
    }

    public long getSize() {
        return _getSize();
    }

    public void open(String uri) throws DrmException {
        _openFile(uri);
    }

    public int read() {
        byte[] buffer = new byte[1];
        int n = read(buffer, 0, buffer.length);
        // A zero count is treated as end of data and returned as -1. Negative results pass through
        // unchanged.
        if (n == 0) {
            n = -1;
        } else if (n > 0) {
            // return the byte that was read, not the count
            n = buffer[0] & 0xFF;
        }
        return n;
    }

    /**
     * Set the offset of content.
     * 
     * @param offset
     * @param mode
     * @return current position of content data.
     */
    public long seek(long offset, SeekMode mode) {
        return _seek(offset, mode.value());
    }

    public void open(byte[] iv) {
        _openIv(iv);
    }

    public int read(byte[] buffer) {
        if (buffer == null) {
            throw new NullPointerException("the parameter is null");
        }
        return read(buffer, 0, buffer.length);
    }

    public int read(byte[] buffer, int offset, int length) {
        if (buffer == null) {
            throw new NullPointerException("the parameter is null");
        }
        return _read(buffer, offset, length);
    }

    public int read(ByteBuffer buffer) {
        // Reads from offset 0, using the buffer's remaining space as the length. For example,
        // 100 remaining bytes allow up to 100 bytes.
        return read(buffer, 0, buffer.remaining());
    }

    public int read(ByteBuffer buffer, int offset, int length) {
        if (buffer == null) {
            throw new NullPointerException("the parameter is null");
        }
        return _readByteBuffer(buffer, offset, length);
    }
    
    private native void _changeIv(byte[] iv);
    private native void _close();
    private native long _getSize();
    private native void _openFile(String uri) throws DrmException;
    private native void _openIv(byte[] iv);
    private native int _read(byte[] buffer, int offset, int length);
    private native int _readByteBuffer(ByteBuffer buffer, int offset, int length);
    private native long _seek(long offset, int mode);

    private static final int TYPE_ENVELOPE = 1;
    private static final int TYPE_ATOMIC = 2;

    /**
     * Each mode passes its code, 0, 1 or 2, to the native seek.
     */
    public static enum SeekMode {
        /**
         * Seeks to the given offset from the start of the file.
         */
        BEGIN(0),

        /**
         * Seeks `offset` bytes from the current position in the file.
         */
        CURRENT(1),

        /**
         * Seeks `offset` bytes from the end of the file.
         */
        END(2);

        /**
         * Get the enum value of the DRM API for seek.
         * 
         * @return the enum value of seek mode
         */
        int value() {
            return code;
        }

        private final int code;

        /**
         * create seek mode
         * 
         * @param code
         */
        SeekMode(int code) {
            this.code = code;
        }

    }

    private static final native void _native_init();

    private native void _native_setup();

    private native void _native_release();

    private long mNativeInstance = 0;
    private int mType = 0;
}
