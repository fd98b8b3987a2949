package com.ixvinix.pt.ima;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Completes an ad tag URL with the device's advertising id. The id must be read off the main
 * thread, so the finished tag is handed to the callback on the main thread.
 */
public class TWMAdTagBuilder {

    public interface Callback {
        void onAdTag(String adTag);
    }

    private final Context context;
    private final String adTagUrl;

    public TWMAdTagBuilder(Context context, String adTagUrl) {
        this.context = context;
        this.adTagUrl = adTagUrl;
    }

    public void build(final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String tag = withAdvertisingId();
            main.post(() -> callback.onAdTag(tag));
        }, "ad-tag").start();
    }

    /**
     * Adds rdid, idtype and is_lat. Without an id (no Play services, or no context) the tag is
     * returned unchanged.
     */
    private String withAdvertisingId() {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null || info.getId() == null) {
                return adTagUrl;
            }
            return Uri.parse(adTagUrl).buildUpon()
                    .appendQueryParameter("rdid", info.getId())
                    .appendQueryParameter("idtype", "adid")
                    .appendQueryParameter("is_lat", info.isLimitAdTrackingEnabled() ? "1" : "0")
                    .build().toString();
        } catch (Exception e) {
            return adTagUrl;
        }
    }
}
