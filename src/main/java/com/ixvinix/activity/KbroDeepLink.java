/*
 * Handles an incoming link whose text contains "action=". It takes everything after that marker
 * and sends it by local broadcast to a KbroGaReceiver registered just before, tagging the
 * broadcast with a launcher name chosen from the link's prefix. It then opens the app's leanback
 * launch activity with the action as an extra, and finishes whether or not a link matched.
 */
package com.ixvinix.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvinix.receiver.KbroGaReceiver;

public class KbroDeepLink extends SearchBaseActivity {
    
    private KbroGaReceiver gaReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent1=this.getIntent();
        Uri data = intent1.getData();
        if (data != null && data.toString().contains("action=")) {
            String action = data.toString().substring(data.toString().indexOf("action=") + 7);
            Intent intent =new Intent("com.ixvinix.kbroga.Receiver");
            intent.putExtra("action", action);
            intent.setPackage(getApplicationContext().getPackageName());
            // Links that start with neither "myvideotvl0" nor "myvideotvl1" fall back to the
            // "myvideotv" tag.
            if (data.toString().startsWith("myvideotvl0")) {
                intent.putExtra("launcher","myvideotvl0");
            } else if (data.toString().startsWith("myvideotvl1")) {
                intent.putExtra("launcher","myvideotvl1");
            } else {
                intent.putExtra("launcher","myvideotv");
            }
            gaReceiver = new KbroGaReceiver();
            // The receiver is registered before the broadcast is sent, so it is listening when the
            // intent goes out.
            LocalBroadcastManager.getInstance(this).registerReceiver(gaReceiver, new IntentFilter("com.ixvinix.kbroga.Receiver"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            Bundle bundleSearchLink = new Bundle();
            // The launched activity receives searchlink "true" and the extracted action under
            // "GcmDataKey".
            bundleSearchLink.putString("searchlink", "true");
            bundleSearchLink.putString("GcmDataKey", action);

            Intent tvIntent = getPackageManager().getLeanbackLaunchIntentForPackage("com.ixvinix.myVideotv");
            tvIntent.putExtras(bundleSearchLink);
            startActivity(tvIntent);
        }
        // This activity has no layout of its own; it always closes after dispatching.
        finish();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gaReceiver);
    }
}
