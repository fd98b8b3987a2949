package com.lantalia.playready;

import android.util.Base64;

/**
 * This abstract class represents a diverse set of "Protection Data"s that DRM providers can/may work with.
 */
public abstract class ProtectionData {
    /**
     * getScheme() returns one of these to tell the subclasses apart.
     */
    public static final String SCHEME_PLAYREADY = "PlayReady";
    public static final String SCHEME_PLAYREADY_KEYID = "PlayReadyKeyId";

    /**
     * Null means no custom data; an empty string is never stored.
     */
    private String mCustomData = null;

    static ProtectionData fromPlayReadyKeyId(byte[] data) {
        return new PlayReadyKeyId(data);
    }

    static ProtectionData fromPlayReadyKeyId(Guid data) {
        return new PlayReadyKeyId(data.toByteArray());
    }

    static ProtectionData fromPlayReadyKeyId(String b64String) {
        // Flag 0 is Base64.DEFAULT; invalid Base64 throws IllegalArgumentException.
        byte[] data = Base64.decode(b64String, 0);
        return new PlayReadyKeyId(data);
    }

    /**
     * Creates an instance of an implementation of "PlayReady Protection Header(PRO)".
     *
     * @param b64String A Base64 representation of the PlayReady Protection Header.
     * @return It always happens to be a PlayReadyProtectionData instance.
     */
    public static ProtectionData fromPlayReadyProtectionHeader(String b64String) {
        // The header is not validated here; parsing is deferred until an element is requested.
        byte[] data = Base64.decode(b64String, 0);
        return new PlayReadyProtectionData(data);
    }

    /**
     * Creates an instance of an implementation of "PlayReady Protection Header(PRO)".
     *
     * @param b64String  A Base64 representation of the PlayReady Protection Header.
     * @param silentUrl  A URL to let the engine to request silently(optional).
     * @param customData Custom data if need (optional).
     * @return It always happens to be a PlayReadyProtectionData instance.
     */
    public static ProtectionData fromPlayReadyProtectionHeader(String b64String, String silentUrl, String customData) {
        // An empty silentUrl or customData is treated the same as null.
        byte[] data = Base64.decode(b64String, 0);
        return new PlayReadyProtectionData(data, silentUrl, customData);
    }

    public abstract byte[] getData();

    /**
     * Retrieves the custom data(if any).
     *
     * @return the custom data, or null when none was set.
     */
    public final String getCustomData() {
        return mCustomData;
    }

    /**
     * Tells the custom data used by the class.
     *
     * @param customData a custom string; null or empty clears it.
     */
    public final void setCustomData(String customData) {
        if (customData == null || customData.length() == 0)
            mCustomData = null;
        else
            mCustomData = customData;
    }

    public abstract String getScheme();
}
