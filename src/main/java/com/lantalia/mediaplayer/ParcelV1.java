/*
 * Adapts an android.os.Parcel to the ParcelWrapper interface, and ParcelWrapper.wrap chooses it
 * for Parcel arguments. Each method forwards to the Parcel method of the same name, adding no
 * checks or conversions, so read order, position and recycling follow Parcel's own rules.
 */
package com.lantalia.mediaplayer;

import android.os.Parcel;

class ParcelV1 extends ParcelWrapper {
    private final Parcel parcel;

    public ParcelV1(Parcel parcel) {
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

    /**
     * Together with dataPosition, this lets a caller save a position and rewind to read the same
     * data again.
     */
    @Override
    public void setDataPosition(int pos) {
        parcel.setDataPosition(pos);
    }
}
