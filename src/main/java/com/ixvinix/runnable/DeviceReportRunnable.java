/*
 * Collects device, app, account and network details and sends them, with the caller's log category
 * and detail, through DefaultServiceApi.logAppLog. The optional handler gets one message: arg1 7
 * with the returned string in obj on success, or arg1 4 with a null obj when anything throws. With
 * a null handler the report still runs, but nothing is sent.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.solnonia.MLB_lib.domain.returnException;
import java.io.IOException;
import api2.DefaultServiceApi;
import app.util.AppUtils;

public class DeviceReportRunnable implements Runnable {
	private Context context;
    private Handler handler;
    private String logCategory;
    private String logDetail;
	public DeviceReportRunnable(Context context, Handler handler, String logCategory, String logDetail) {
		this.context = context;
        this.handler  = handler;
        this.logCategory = logCategory;
        this.logDetail = logDetail;
	}

	@Override
	public void run() {
        String resultValue = null;
        // The failure code is the default, so any path that throws leaves 4.
        int resultCode = 4;

        Message msg = null;
        // The message is obtained before the work so that the same instance carries the outcome at
        // the end, and its what stays 0.
        if(handler != null) msg = handler.obtainMessage();
        try {

        	// Each collected value falls back to "" when empty. logCategory and logDetail are
        	// passed as given.
        	String guid = AppUtils.getSsoUid(context);
			if (TextUtils.isEmpty(guid)) guid = "";

			String device = "AndroidTV";
			if (TextUtils.isEmpty(device)) device = "";

			String appVersion = AppUtils.getAppVersionName(context);
			if (TextUtils.isEmpty(appVersion)) appVersion = "";

			String ua = AppUtils.getStringPref(context, "ua");
			if (TextUtils.isEmpty(ua)) ua = "";
			
			String osVersion = String.valueOf(Build.VERSION.RELEASE);
			if (TextUtils.isEmpty(osVersion)) osVersion = "";
			
			String apiVersion = String.valueOf(Build.VERSION.SDK_INT);
			if (TextUtils.isEmpty(apiVersion)) apiVersion = "";
			
			String accountId = AppUtils.buildLoginParams(context).getAccountId();
			if (TextUtils.isEmpty(accountId)) accountId = "";
			
			String network = AppUtils.getNetworkType(context);
			// Network types other than WIFI, in any letter case, get the carrier name appended, so
			// a type "MOBILE" with carrier "X" becomes "MOBILE-X".
			if (TextUtils.isEmpty(network)) {
				network = "";
			} else {
				if (!network.equalsIgnoreCase("WIFI")) {
					String carrierName = AppUtils.getNetworkOperator(context);
					network = network + "-" + carrierName;
				}
			}

			String dmsId = AppUtils.getDeviceId(context);
			if (TextUtils.isEmpty(dmsId)) dmsId = "";

			String channel = "";
			// Only abox devices send a channel value, and every other device sends an empty
			// string.
			if(AppUtils.isAboxDevice(context)) channel = "kbro";

			resultValue = DefaultServiceApi.getInstance().logAppLog(guid, device, appVersion, ua, osVersion, apiVersion, accountId, logCategory, network, dmsId, this.logDetail, context, channel);

        	// Reached only after logAppLog returns without throwing.
        	resultCode = 7;
        } catch (returnException e) {
			e.printStackTrace();
			resultCode = 4;
		} catch (IOException e) {
			e.printStackTrace();
			resultCode = 4;
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = 4;
        }

        if(msg != null) {
            msg.arg1 = resultCode;
            // On failure resultValue is still null.
            msg.obj = resultValue;
            msg.sendToTarget();
        }
	}
}
