/*
 * Schedules a preview channel sync through SyncWorkScheduler on the app's start action, boot
 * completion or the TV framework's INITIALIZE_PROGRAMS broadcast. It applies the same device/model
 * exclusions and the same live TV plus leanback feature and Android O checks as
 * KbroRecommendationReceiver. After those checks it also returns on devices that AppUtils reports
 * as abox devices.
 */
package com.ixvinix.recommand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.AppUtils;
import app.util.SyncWorkScheduler;

/**
 * Broadcast receiver to schedule the syncing of data to our preview channel.
 */

public class RecommendationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String act = intent.getAction();
        // Any of the three actions takes the same path, and every other action is ignored.
        if (act.equals("myvideo.androidtv.start") || act.equals(Intent.ACTION_BOOT_COMPLETED) || act.equals("android.media.tv.action.INITIALIZE_PROGRAMS")) {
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

            boolean hasTuner = (context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_LIVE_TV))
                    && (context.getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_LEANBACK));

            if (hasTuner && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Abox devices are excluded only after the feature and version checks pass, so
                // they never reach SyncWorkScheduler.
                if (AppUtils.isAboxDevice(context)) return;

                SyncWorkScheduler.Companion.scheduleChannelSync(context);

            }
        }
    }
}
