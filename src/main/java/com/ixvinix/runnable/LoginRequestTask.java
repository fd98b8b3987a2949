package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import model.LoginResponse;
import webapi.AccountApi;

/**
 * Logs the account in by app (LoginAccountByApp) on a worker thread. Posts 5000 with the
 * LoginResponse, or 5001 with the exception (a returnException when the server refuses the
 * login). Nothing is posted once cancel() was called.
 */
public class LoginRequestTask implements Runnable {
    private final Handler handler;
    private final String uId;
    private final String loginFrom;
    private final String subId;
    private final String deviceToken;
    private final String deviceId;
    private final String devOS;
    private final String ssoSession;
    protected boolean running = true;

    public LoginRequestTask(Handler handler, String uId, String loginFrom, String subId, String deviceToken,
                            String deviceId, String devOS, String ssoSession) {
        this.handler = handler;
        this.uId = uId;
        this.loginFrom = loginFrom;
        this.subId = subId;
        this.deviceToken = deviceToken;
        this.deviceId = deviceId;
        this.devOS = devOS;
        this.ssoSession = ssoSession;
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
            LoginResponse response = AccountApi.getInstance()
                    .loginAccountByApp(uId, loginFrom, subId, deviceToken, deviceId, devOS, ssoSession);
            message.what = 5000;
            message.obj = response;
        } catch (Exception e) {
            e.printStackTrace();
            message.obj = e;
        }
        if (running) {
            handler.sendMessage(message);
        }
    }
}
