/*
 * Represents a 16-byte GUID and converts between its byte layout and the 36-character hyphenated
 * text. The first three fields are stored in reverse byte order relative to the text, and the last
 * two are stored in text order. parseStringForm and makeStringForm undo each other, so both
 * constructors produce matching pairs of bytes and text. The string form is computed once and
 * cached, and the field getters return fresh copies of byte ranges.
 */
package com.lantalia.playready;

import android.util.Log;

public class Guid {
    private static final String TAG = "Guid";

    private final byte[] mData;
    private final String mStrData;

    public Guid(String guid) {
        if (guid == null) {
            throw new NullPointerException("guid is null");
        }
        mData = parseStringForm(guid);
        mStrData = makeStringForm(mData);
    }

    public Guid(byte[] guid) {
        if (guid == null) {
            throw new NullPointerException("guid is null");
        }
        // The caller's array is kept without copying, so changing it afterwards alters the bytes
        // but not the cached string.
        mData = guid;
        mStrData = makeStringForm(mData);
    }

    private byte[] getPartOfData(int offset, int len) {
        byte[] ret = new byte[len];
        System.arraycopy(mData, offset, ret, 0, len);
        return ret;
    }

    /**
     * Any failure, including a null argument, reports false.
     */
    public static boolean isGuid(String guidOrNot) {
        try {
            parseStringForm(guidOrNot);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String makeStringForm(byte[] bytes) {

        byte[] newBytes = Tools.cloneByteArray(bytes);

        // For example, bytes 01 to 08 followed by 09 10 11 12 13 14 15 16 give
        // "04030201-0605-0807-0910-111213141516": only the first three groups are reversed.
        Tools.reverseByteArray(newBytes, 0, 4);
        Tools.reverseByteArray(newBytes, 4, 2);
        Tools.reverseByteArray(newBytes, 6, 2);

        StringBuffer sb = new StringBuffer(Tools.bytesToHexString(newBytes));
        // Each insert shifts the later characters by one, so offsets 8, 13, 18 and 23 match the
        // hyphen positions that parseStringForm checks.
        sb.insert(8, '-');
        sb.insert(4 * 3 + 1, '-');
        sb.insert(4 * 4 + 2, '-');
        sb.insert(4 * 5 + 3, '-');

        return sb.toString();
    }

    private static byte[] parseStringForm(String guid) {
        // The length and hyphen checks run first so that split yields exactly five groups of 8, 4,
        // 4, 4 and 12 hex digits.
        if (guid.length() != 36) {
            throw new IllegalArgumentException("invalid GUID string length");
        }
        if (guid.charAt(8) != '-' || guid.charAt(13) != '-' || guid.charAt(18) != '-'
                || guid.charAt(23) != '-') {
            throw new IllegalArgumentException("invalid GUID format");
        }

        String[] strs = guid.split("-");
        if (strs == null || strs.length != 5) {
            throw new IllegalArgumentException("invalid GUID format");
        }

        byte[] bytes = new byte[16];

        Tools.hexToBytes(strs[0], bytes, 0, 4);
        Tools.reverseByteArray(bytes, 0, 4);

        Tools.hexToBytes(strs[1], bytes, 4, 2);
        Tools.reverseByteArray(bytes, 4, 2);

        Tools.hexToBytes(strs[2], bytes, 6, 2);
        Tools.reverseByteArray(bytes, 6, 2);

        Tools.hexToBytes(strs[3], bytes, 8, 2);
        Tools.hexToBytes(strs[4], bytes, 10, 6);

        return bytes;
    }

    public static void test(String guid) {
        Log.i(TAG, " original string:  " + guid);
        testInternal(new Guid(guid));
    }

    public static void test(byte[] byteArr) {
        Log.i(TAG, " original byte array:  " + Tools.bytesToHexString(byteArr));
        testInternal(new Guid(byteArr));
    }

    private static void testInternal(Guid guid) {
        Log.i(TAG, "GUID: string representation: " + guid.toString());
        Log.i(TAG, "GUID: byte array representation: " + Tools.bytesToHexString(guid.toByteArray()));
    }

    /**
     * The high and low blocks are stored bytes 0-7 and 8-15 in stored order, not text order.
     */
    public byte[] getHighBlock() {
        return getPartOfData(0, 8);
    }

    public byte[] getLowBlock() {
        return getPartOfData(8, 8);
    }

    public byte[] getNodeField() {
        return getPartOfData(10, 6);
    }

    public byte[] getTimeLowField() {
        return getPartOfData(0, 4);
    }

    public byte[] getTimeMidField() {
        return getPartOfData(4, 2);
    }

    public byte[] getVariantAndClockField() {
        return getPartOfData(8, 2);
    }

    public byte[] getVersionAndTimeHighField() {
        return getPartOfData(6, 2);
    }

    /**
     * Returns a copy so that callers cannot alter mData through it.
     */
    public byte[] toByteArray() {
        byte[] bytes = new byte[mData.length];
        System.arraycopy(mData, 0, bytes, 0, bytes.length);
        return bytes;
    }

    public String toString() {
        return mStrData;
    }
}
