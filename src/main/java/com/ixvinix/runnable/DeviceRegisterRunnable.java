package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;

import model.ChangeDeviceResult;
import webapi.AccountApi;

/**
 * Registers this device with the account (ChangeAccountDevice) on a worker thread; the
 * ChangeDeviceResult is posted as ApiResultTask describes.
 */
public class DeviceRegisterRunnable extends ApiResultTask {
    private final String uId;
    private final String ssoSession;
    private final String dmsId;
    private final String deviceId;
    private final String pushToken;
    private final String devType;
    private final String type;
    private final String osType;

    /**
     * accountToken and deviceName are not part of the request: the server knows the account by
     * uId and ssoSession.
     */
    public DeviceRegisterRunnable(Handler handler, Context context, String uId, String accountToken,
                                  String ssoSession, String deviceName, String dmsId, String deviceId,
                                  String pushToken, String devType, String type, String osType) {
        super(handler);
        this.uId = uId;
        this.ssoSession = ssoSession;
        this.dmsId = dmsId;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.devType = devType;
        this.type = type;
        this.osType = osType;
    }

    @Override
    protected ChangeDeviceResult request() throws Exception {
        return AccountApi.getInstance().changeAccountDevice(uId, ssoSession, devType, dmsId, deviceId, pushToken, osType, type, null);
    }
}
