/*
 * Thread that queries account devices through AccountApi and reports to a Handler. Success sends
 * what 5000 with the AccountDeviceResult in obj, and failure sends 5001 with the exception
 * message. cancel() clears the running flag and pending handler messages. run checks the flag
 * before the call and again before sending.
 */
package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import model.AccountDeviceResult;
import webapi.AccountApi;

public class AccountDeviceQueryThread extends Thread {
    private final Handler handler;
    private final String uId;
    private final String queryType;
    protected boolean running;
    private final String ssoSession;


    public AccountDeviceQueryThread(Handler handler, String uId,
                       String queryType, String ssoSession) {
        this.handler = handler;
        this.uId = uId;
        running = true;
        this.ssoSession = ssoSession;
        this.queryType = "0";
    }


    public final void cancel() {
        running = false;
        // Passing null removes every callback and message queued on this handler, not only the
        // ones from this thread.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {

        if (!running) {
            return;
        }

        // The message starts as the failure code, and only a result returned while still running
        // switches it to 5000.
        Message message = new Message();
        message.what = 5001;

        try {

            AccountDeviceResult contentResult = AccountApi.getInstance()
                    .queryAccountDevice(uId, ssoSession, queryType);

            if (running) {
                message.what = 5000;
                message.obj = contentResult;
            }

        } catch (Exception e) {
            e.printStackTrace();
            message.obj = e.getMessage();
        }

        if (running) {
            handler.sendMessage(message);
        }
    }

}
