/*
 * Pairs a license request message with the URL it is sent to; the URL can be replaced after
 * construction.
 */
package com.lantalia.playready;

public class LicenseRequest {
    private byte[] message;
    private String silentUrl;

    public LicenseRequest(byte[] message, String silentUrl) {
        this.message = message;
        this.silentUrl = silentUrl;
    }

    /**
     * Returns the URL given to the constructor, or the one set later by setDefaultUrl.
     */
    public String getDefaultUrl() {
        return silentUrl;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.silentUrl = defaultUrl;
    }
}
