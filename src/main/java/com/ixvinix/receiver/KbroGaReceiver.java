package com.ixvinix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvinix.myVideotv.R;

import app.util.GaTracker;

/**
 * Reports a KBRO launcher link ("com.ixvinix.kbroga.Receiver", sent locally by KbroDeepLink) as an
 * analytics event: the launcher tag as the action and the link's action as the label.
 */
public class KbroGaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String launcher = intent.getStringExtra("launcher");
        String action = intent.getStringExtra("action");
        GaTracker.trackEvent(context.getString(R.string.r1), launcher, action);
    }
}
