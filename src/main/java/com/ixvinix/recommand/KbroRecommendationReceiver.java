/*
 * Schedules a channel sync through KbroSyncScheduler when the "myvideo.androidtv.kbro" broadcast
 * arrives. A chain of early returns skips one device/model pair and five listed model strings. The
 * sync is requested only when the system reports both the live TV and leanback features and the
 * API level is at least Android O.
 */
package com.ixvinix.recommand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.KbroSyncScheduler;

/**
 * Broadcast receiver to schedule the syncing of data to our preview channel.
 */

public class KbroRecommendationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String act = intent.getAction();
        if (act.equals("myvideo.androidtv.kbro")) {
            // Device and model are compared case-sensitively here, while the later model checks
            // ignore case.
            if (Build.DEVICE.equals("kb01")
                    && Build.MODEL.equals("VAS-100")) {
                return;
            }

            if (Build.MODEL.equalsIgnoreCase("TV638_DVB") ||
                    Build.MODEL.equalsIgnoreCase("50PUH6002/96") ||
                    Build.MODEL.equalsIgnoreCase("55PUH6052/96") ||
                    Build.MODEL.equalsIgnoreCase("65PUH6002/96")) {
                return;
            }

            if (Build.MODEL.equalsIgnoreCase("LC_40FOC466T")) return;

            // Despite its name, hasTuner is true only when both FEATURE_LIVE_TV and
            // FEATURE_LEANBACK are present.
            boolean hasTuner = (context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_LIVE_TV))
                    && (context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_LEANBACK));

            // Below Android O (API 26) nothing is scheduled, even on a device with both features.
            if (hasTuner && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                KbroSyncScheduler.Companion.scheduleChannelSyncForKbro(context);

            }
        }
    }
}
