/*
 * Gathers device and app details on a background thread and sends them, with the caller's log
 * category and detail, through one app-log call on DefaultServiceApi. Each gathered value that
 * comes back empty or null is replaced by an empty string before the call. The outcome goes to an
 * optional Handler: arg1 is 7 when the call returns and 4 after any caught exception, and obj
 * holds the response string, which stays null on failure.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import api2.DefaultServiceApi;
import app.util.AppUtils;
import com.solnonia.MLB_lib.domain.returnException;

import java.io.IOException;

public class DeviceInfoRunnable implements Runnable {

    private Context context;
    private Handler handler;
    private String logCategory;
    private String logDetail;

    public DeviceInfoRunnable(Context context, Handler handler, String logCategory, String logDetail) {
        this.context = context;
        this.handler = handler;
        this.logCategory = logCategory;
        this.logDetail = logDetail;
    }

    @Override
    public void run() {
        // Starts as the failure code 4 and becomes 7 only if the log call returns without
        // throwing.
        int result = 4;
        String responseString = null;
        Message msg = null;

        // Without a Handler the log is still sent, but no result is reported.
        if(handler != null) {
            msg = handler.obtainMessage();
        }

        try {
            // deviceName，固定為 AndroidTV
            String deviceName = "AndroidTV";

            // deviceId，超過 20 碼時取後 20 碼
            String deviceId = AppUtils.getDeviceId(context);

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            } else { // 如果 deviceId 超過 20 碼，取後 20 碼
                if (deviceId.length() > 20) {
                    // Keeps only the last 20 characters, so a 26-character id becomes substring(6,
                    // 26).
                    deviceId = deviceId.substring((deviceId.length() - 20), deviceId.length());
                }
            }

            if (TextUtils.isEmpty(deviceName)) {
                deviceName = "";
            }

            // deviceVer，應用程式版本號
            String deviceVer = AppUtils.getAppVersionName(context);

            if (TextUtils.isEmpty(deviceVer)) {
                deviceVer = "";
            }

            // userAgent
            String userAgent = AppUtils.getStringPref(context, "ua");

            if (TextUtils.isEmpty(userAgent)) {
                userAgent = "";
            }

            // osVersion,  作業系統版本號
            String osVersion = String.valueOf(Build.VERSION.RELEASE);

            if (TextUtils.isEmpty(osVersion)) {
                osVersion = "";
            }

            // sdkVersion，SDK版本號
            String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);

            if (TextUtils.isEmpty(sdkVersion)) {
                sdkVersion = "";
            }

            // deviceModel
            String deviceModel = AppUtils.getModel();

            if (TextUtils.isEmpty(deviceModel)) {
                deviceModel = "";
            }

            // network，網路類別，非 WIFI 時加上電信業者名稱
            String network = "";

            String networkType = AppUtils.getNetworkType(context);

            if (!TextUtils.isEmpty(networkType)) {
                // The comparison ignores case; any other type X becomes "X-" followed by the
                // operator name.
                if (!networkType.equalsIgnoreCase("WIFI")) {
                    networkType += ("-" + AppUtils.getNetworkOperator(context));
                }

                network = networkType;
            } else {
                network = "";
            }

            // device_info，裝置資訊
            String device_info = AppUtils.getDeviceId(context);

            // device_info keeps the full id from the same source, while deviceId above is the copy
            // cut to 20 characters.
            if (TextUtils.isEmpty(device_info)) {
                device_info = "";
            }

            // 判斷裝置是否為 Abox
            String distributor = AppUtils.isAboxDevice(context) ? "kbro" : "";

            // distributor is a fixed code on devices reported as Abox and empty on all others.
            responseString = DefaultServiceApi.getInstance().logAppLog(deviceId, deviceName, deviceVer, userAgent, osVersion, sdkVersion, deviceModel, logCategory, network, device_info, logDetail, context, distributor);

            result = 7;
        } catch (returnException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The message is sent even on failure, so the receiver must read arg1 to tell the two
        // outcomes apart.
        if(msg != null) {
            msg.arg1 = result;
            msg.obj = responseString;
            msg.sendToTarget();
        }

    }
}
