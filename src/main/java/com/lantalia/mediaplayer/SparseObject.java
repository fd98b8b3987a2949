/*
 * Holds one item read from a ParcelWrapper: a track index, a main and a sub MIME type, and an
 * optional byte payload, plus a validity flag. All fields are filled once at construction, and the
 * getters only expose them.
 */
package com.lantalia.mediaplayer;

public class SparseObject {
    private static final String TAG = "SparseObject"; //$NON-NLS-1$
    private boolean mValid;
    private int mTrackIndex;
    private String mMimeMain;
    private String mMimeSub;
    private int mDurationMs;
    private byte[] mData;

    SparseObject(ParcelWrapper p) {
        // The item is valid only if both MIME strings are present and non-empty. Parsing stops at
        // the first failure, which leaves the later fields null.
        mValid = parseParcel(p);
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, so the output is twice the
     * input length. For example, 0x0A gives "0A" and -1 gives "FF".
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF maps a signed byte to the range 0..255, which keeps both table
            // indexes between 0 and 15.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Fields are read in a fixed order (int, string, string, byte array), which must match the
     * order in which the parcel was written.
     */
    private boolean parseParcel(ParcelWrapper p) {
        mTrackIndex = p.readInt();
        MediaLog.d(TAG, "Track Index="+mTrackIndex); //$NON-NLS-1$

        mMimeMain = p.readString();
        if (mMimeMain == null || mMimeMain.isEmpty()) {
            return false;
        }
        MediaLog.d(TAG, "MIME (main)="+mMimeMain); //$NON-NLS-1$

        mMimeSub = p.readString();
        if (mMimeSub== null || mMimeSub.isEmpty()) {
            return false;
        }
        MediaLog.d(TAG, "MIME (sub)="+mMimeSub); //$NON-NLS-1$

        // A null payload is allowed and still leaves the item valid. A non-null payload is logged
        // as hex.
        mData = p.createByteArray();
        if (mData == null) {
            MediaLog.d(TAG, "no Data"); //$NON-NLS-1$
        } else {
            String str = bytesToHex(mData);
            MediaLog.d(TAG, str);
        }

        return true;
    }

    public byte[] getData() {
        return mData;
    }

    public int getDurationMs() {
        return mDurationMs;
    }

    public String getSubtype() {
        return mMimeSub;
    }

    public int getTrackIndex() {
        return mTrackIndex;
    }

    public String getType() {
        return mMimeMain;
    }

    boolean isValid() {
        return mValid;
    }
}
