/*
 * Passes the constructor's login values to one AccountApi loginAccountByApp call, which the
 * ApiResultTask base runs on its worker thread and turns into the handler message.
 */
package com.ixvinix.runnable;

import android.os.Handler;

import model.LoginResponse;
import webapi.AccountApi;

/**
 * Logs the account in by app (LoginAccountByApp) on a worker thread; the LoginResponse is
 * posted as ApiResultTask describes.
 */
public class LoginRequestTask extends ApiResultTask {
    private final String uId;
    private final String loginFrom;
    private final String subId;
    private final String deviceToken;
    private final String deviceId;
    private final String devOS;
    private final String ssoSession;

    public LoginRequestTask(Handler handler, String uId, String loginFrom, String subId, String deviceToken,
                            String deviceId, String devOS, String ssoSession) {
        // The base class keeps this handler and posts to it only while cancel() has not been
        // called.
        super(handler);
        this.uId = uId;
        this.loginFrom = loginFrom;
        this.subId = subId;
        this.deviceToken = deviceToken;
        this.deviceId = deviceId;
        this.devOS = devOS;
        this.ssoSession = ssoSession;
    }

    @Override
    protected LoginResponse request() throws Exception {
        // Arguments go in constructor order, and the fields are final, so repeated runs resend the
        // same values.
        return AccountApi.getInstance().loginAccountByApp(uId, loginFrom, subId, deviceToken, deviceId, devOS, ssoSession);
    }
}
