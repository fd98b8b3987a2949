package com.ixvinix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

/**
 * Logs a partner-launcher recommendation click ("com.ixvinix.action.Rceiver", sent locally by
 * FlLink) to the SAS log with the video id and series flag.
 */
public class SendSASReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String videoId = intent.getStringExtra("videoId");
        String isSeries = intent.getStringExtra("isSeries");
        AppUtils.sendDeviceReport(context, "FLREC", "contentId=" + videoId + "&isSeries=" + isSeries);
    }
}
