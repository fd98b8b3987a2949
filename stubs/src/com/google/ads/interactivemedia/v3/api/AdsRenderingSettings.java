/* Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served by any registry): only the members ads/AdManager calls. No ad server is reached: every ad request ends in an ad error, so the content plays. */
package com.google.ads.interactivemedia.v3.api;

public class AdsRenderingSettings {
    private int bitrateKbps = -1;
    private int loadVideoTimeout = -1;

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public void setLoadVideoTimeout(int loadVideoTimeout) {
        this.loadVideoTimeout = loadVideoTimeout;
    }
}
