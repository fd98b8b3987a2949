package com.lantalia.mediaplayer;

import android.os.Parcel;

/**
 * Common read interface so parsing code handles both android.os.Parcel and NativeParcel. Reads
 * must follow the writer's order and types.
 */
public abstract class ParcelWrapper {
    /**
     * Read a {@code byte[]} from the parcel
     * @return a byte[] read from the parcel
     */
    abstract public byte[] createByteArray();
    
    /**
     * Get data size (bytes) remaining after the current position in the parcel
     * @return the size of the data, in bytes
     */
    abstract public int dataAvail();

    /**
     * Read the specified byte[] from the parcel
     * @param val
     */
    abstract public void readByteArray(byte[] val);
    
    /**
     * Read a {@code double} from the parcel
     * @return a double read from the parcel
     */
    abstract public double readDouble();
    
    /**
     * Read an {@code int} from the parcel
     * @return an int read from the parcel
     */
    abstract public int readInt();

    /**
     * Read a {@code long} from the parcel
     * @return a long read from the parcel
     */
    abstract public long readLong();

    /**
     * Read a {@code float} from the parcel
     * @return a float read from the parcel
     */
    abstract public float readFloat();

    /**
     * Read a {@code String} from the parcel
     * @return a String read from the parcel
     */
    abstract public String readString();

    /**
     * Cleanup this parcel
     */
    abstract public void recycle();
    
    /**
     * Get current data position in the parcel
     * @return the current data position
     */
    abstract public int dataPosition();
    
    /**
     * Change current data position in the parcel
     * @param pos the position to move to
     */
    abstract public void setDataPosition(int pos);
    
    /**
     * NativeParcel is checked first. Any other type, including null, throws
     * IllegalArgumentException naming the class, or "null".
     */
    public static ParcelWrapper wrap(Object parcel) {
        if (parcel instanceof NativeParcel)
            return new ParcelV21((NativeParcel)parcel);
        else 
        if (parcel instanceof Parcel)
            return new ParcelV1((Parcel)parcel);
        else {
            final String cname; 
            if (parcel == null) {
                cname = "null";
            } else {
                // getCanonicalName returns null for anonymous and local classes, so the message
                // can read "null" for a non-null object too.
                cname = parcel.getClass().getCanonicalName();
            }
            throw new IllegalArgumentException("Invalid parcel object: " + cname);
        }
    }
}
