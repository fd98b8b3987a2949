/*
 * Holds a cloned PlayReady key ID, so later edits to the caller's array leave it unchanged.
 */
package com.lantalia.playready;

class PlayReadyKeyId extends ProtectionData {
    byte[] mData = null;

    public PlayReadyKeyId(byte[] keyid) {
        mData = keyid.clone();
    }

    @Override
    public byte[] getData() {
        return mData;
    }

    @Override
    public String getScheme() {
        return SCHEME_PLAYREADY_KEYID;
    }
}
