package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import model.ChangeDeviceResult;
import webapi.AccountApi;

/**
 * Registers this device with the account (ChangeAccountDevice) on a worker thread. Posts 5000
 * with the ChangeDeviceResult, or 5001 with the exception (a returnException when the server
 * refuses). Nothing is posted once cancel() was called.
 */
public class DeviceRegisterRunnable implements Runnable {
    private final Handler handler;
    private final String uId;
    private final String ssoSession;
    private final String dmsId;
    private final String deviceId;
    private final String pushToken;
    private final String devType;
    private final String type;
    private final String osType;
    protected boolean running = true;

    /**
     * accountToken and deviceName are not part of the request: the server knows the account by
     * uId and ssoSession.
     */
    public DeviceRegisterRunnable(Handler handler, Context context, String uId, String accountToken,
                                  String ssoSession, String deviceName, String dmsId, String deviceId,
                                  String pushToken, String devType, String type, String osType) {
        this.handler = handler;
        this.uId = uId;
        this.ssoSession = ssoSession;
        this.dmsId = dmsId;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.devType = devType;
        this.type = type;
        this.osType = osType;
    }

    public void cancel() {
        running = false;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        Message message = new Message();
        message.what = 5001;
        try {
            ChangeDeviceResult result = AccountApi.getInstance()
                    .changeAccountDevice(uId, ssoSession, devType, dmsId, deviceId, pushToken, osType, type, null);
            message.what = 5000;
            message.obj = result;
        } catch (Exception e) {
            e.printStackTrace();
            message.obj = e;
        }
        if (running) {
            handler.sendMessage(message);
        }
    }
}
