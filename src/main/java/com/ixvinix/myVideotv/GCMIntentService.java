/*
 * Turns push data into a PendingIntent that opens newTwm with the data under GcmDataKey, the same
 * key FlLink fills, and reports that app linking is supported.
 */
package com.ixvinix.myVideotv;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.ixvinix.gcm.GCMAbstractIntentService;

public class GCMIntentService extends GCMAbstractIntentService {
    @Override
    public boolean hasAppLinking() {
        return true;
    }

    @Override
    public PendingIntent createAppIntent(String data) {
        Bundle bundle = new Bundle();
        bundle.putString("GcmDataKey", data);

        Intent intent = new Intent(this, newTwm.class);
        intent.putExtras(bundle);
        // FLAG_CANCEL_CURRENT with request code 0 cancels any earlier matching pending intent, so
        // only the latest data is delivered.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
