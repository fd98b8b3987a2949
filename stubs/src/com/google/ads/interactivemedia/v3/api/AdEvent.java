/* Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3, not served by any registry): only the members ads/AdManager calls. No ad server is reached: every ad request ends in an ad error, so the content plays. */
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, STARTED, AD_PROGRESS, ALL_ADS_COMPLETED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    AdEventType getType();
}
