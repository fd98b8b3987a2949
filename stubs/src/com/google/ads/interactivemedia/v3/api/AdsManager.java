/* Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served by any registry): only the members ads/AdManager calls. No ad server is reached: every ad request ends in an ad error, so the content plays. */
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void init(AdsRenderingSettings settings);

    void start();

    void pause();

    void resume();

    void destroy();

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
}
