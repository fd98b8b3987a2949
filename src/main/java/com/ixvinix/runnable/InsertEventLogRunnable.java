/*
 * Combines values captured at construction (session, user, channel, content, event, service,
 * client, caller device id and extra data) with details read at run time: SSO uid, app version,
 * stored user agent, OS and SDK versions, network type and device id. Gathered values fall back to
 * empty strings, but constructor values are passed through unchanged, nulls included. Everything
 * goes into a single logEvent call, and the response string becomes the message obj.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import api2.DefaultServiceApi;
import app.util.AppUtils;
import com.solnonia.MLB_lib.domain.returnException;

import java.io.IOException;

/**
 * 在背景送出 Buffering 事件紀錄，結果透過 Handler 回傳<br>
 * arg1 為 7 表示成功，4 表示失敗<br>
 */
public class InsertEventLogRunnable implements Runnable {

    /**
     * Used at run time to read preferences, ids and network state.
     */
    private Context context;
    // UI Hanlder
    private Handler handler;

    private String sessionId;

    private String userId;

    private String channelId;

    private String contentId;

    private String eventName;

    private String eventDetail;

    private String serviceType;

    private String clientId;

    /**
     * Caller-supplied id, sent separately from the device_id and device_info that run() gathers
     * itself.
     */
    private String deviceId;
    private String extraData;

    /**
     * Sent to the service as the text "Y" or "N".
     */
    private boolean enabled;

    public InsertEventLogRunnable(Context context, Handler handler, String sessionId, String userId, String channelId, String contentId
            , String eventName, String eventDetail, String serviceType, String clientId, String deviceId, boolean enabled, String extraData) {
        this.context = context;
        this.handler = handler;
        this.sessionId = sessionId;
        this.userId = userId;
        this.channelId = channelId;
        this.contentId = contentId;
        this.eventName = eventName;
        this.eventDetail = eventDetail;
        this.serviceType = serviceType;
        this.clientId = clientId;
        this.deviceId = deviceId;
        this.extraData = extraData;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        // Remains 4 unless logEvent returns without throwing.
        int result = 4;
        String responseString = null;
        Message msg = null;

        if (this.handler != null) {
            msg = this.handler.obtainMessage();
        }

        try {
            // device_id，客戶機ID
            String device_id = AppUtils.getSsoUid(context);

            // device_id here comes from the SSO uid, not from the device id that is used for
            // device_info below.
            if (TextUtils.isEmpty(device_id)) {
                device_id = "";
            }

            // device_type，客戶機種類，固定為 AndroidTV
            String device_type = "AndroidTV";

            if (TextUtils.isEmpty(device_type)) {
                device_type = "";
            }

            // app_version，應用程式版本號
            String app_version = AppUtils.getAppVersionName(context);

            if (TextUtils.isEmpty(app_version)) {
                app_version = "";
            }

            // user_agent
            String user_agent = AppUtils.getStringPref(context, "ua");

            if (TextUtils.isEmpty(user_agent)) {
                user_agent = "";
            }

            // os_version，作業系統版本號
            String os_version = String.valueOf(Build.VERSION.RELEASE);

            if (TextUtils.isEmpty(os_version)) {
                os_version = "";
            }

            // sdk_version，SDK版本號
            String sdk_version = String.valueOf(Build.VERSION.SDK_INT);

            if (TextUtils.isEmpty(sdk_version)) {
                sdk_version = "";
            }

            // 結果未使用，僅保留呼叫
            TextUtils.isEmpty(AppUtils.getModel());

            // network，網路類別，非 WIFI 時加上電信業者名稱
            String network = "";

            String networkType = AppUtils.getNetworkType(context);

            if (!TextUtils.isEmpty(networkType)) {
                if (!networkType.equalsIgnoreCase("WIFI")) {
                    // Comparison ignores case; any other type X becomes "X-" plus the operator
                    // name.
                    networkType += ("-" + AppUtils.getNetworkOperator(context));
                }

                network = networkType;
            } else {
                network = "";
            }

            // device_info，裝置資訊
            String device_info = AppUtils.getDeviceId(context);

            if (TextUtils.isEmpty(device_info)) {
                device_info = "";
            }

            // true maps to "Y" and false maps to "N".
            String enableStr = enabled ? "Y" : "N";

            // The event type is fixed to "Buffering", and the argument order differs from the
            // field order: eventName comes before contentId, and extraData follows context.
            responseString = DefaultServiceApi.getInstance().logEvent(device_id, device_type, "Buffering", sessionId, userId, channelId, eventName, contentId,
                    app_version, os_version, sdk_version, network, eventDetail, device_info, user_agent, enableStr, serviceType, clientId, deviceId, context, extraData);

            result = 7;


        } catch (returnException e) {
            // Each failure kind is logged under its own label; all of them leave result at 4 and
            // responseString null.
            e.printStackTrace();
            Log.e("InsertEventLogRunnbale", " ---- Retrun Exception --- : " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("InsertEventLogRunnbale", " ---- IO Exception --- : " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("InsertEventLogRunnbale", " ---- Other Exception --- : " + e.getMessage());
        }

        // Sent on both success and failure, so the receiver reads arg1 to tell them apart.
        if (msg != null) {
            msg.arg1 = result;
            msg.obj = responseString;
            msg.sendToTarget();
        }

    }

}
