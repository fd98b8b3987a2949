/*
 * Callback contract for playback analytics: load, start, pause, seek, end, completion and error
 * events, plus pre-purchase info and its later updates.
 */
package app.tracking;

import app.model.PrePurchaseInfo;

public interface AnalyticsListener {
    void onComplete();

    void onError(String error);

    void onLoad(String data);

    void onPause(String data);

    void onPlayEnd();

    void onPlayStart(String data);

    void onPrePurchase(PrePurchaseInfo info);

    void onPrePurchaseUpdate(PrePurchaseInfo info);

    void onSeek(String data);
}
