/*
 * Adapts a NativeParcel to the ParcelWrapper interface, and ParcelWrapper.wrap checks for it
 * before checking for android.os.Parcel. Each method forwards to the NativeParcel method of the
 * same name and adds nothing, so the reading rules are whatever NativeParcel defines.
 */
package com.lantalia.mediaplayer;

/**
 * A {@link ParcelWrapper} backed by a {@link NativeParcel}.
 */
class ParcelV21 extends ParcelWrapper {
    /**
     * Set once in the constructor; every call on this wrapper goes to this one object.
     */
    private final NativeParcel parcel;

    public ParcelV21(NativeParcel parcel) {
        super();
        this.parcel = parcel;
    }

    @Override
    public byte[] createByteArray() {
        return parcel.createByteArray();
    }

    @Override
    public int dataAvail() {
        return parcel.dataAvail();
    }

    @Override
    public void readByteArray(byte[] val) {
        parcel.readByteArray(val);
    }

    @Override
    public double readDouble() {
        return parcel.readDouble();
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public long readLong() {
        return parcel.readLong();
    }

    @Override
    public float readFloat() {
        return parcel.readFloat();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public void recycle() {
        parcel.recycle();
    }

    @Override
    public int dataPosition() {
        return parcel.dataPosition();
    }

    @Override
    public void setDataPosition(int pos) {
        parcel.setDataPosition(pos);
    }
}
