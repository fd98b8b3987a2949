/*
 * Thread that runs AccountApi.checkTwipAndDevice with the constructor's device details and reports
 * to a Handler. It sends what 5000 with the DeviceCheckResult in obj, or 5001 with the exception
 * message. cancel() and the final send both synchronize on the thread object. Either cancel
 * happens before the send check and nothing is posted, or it runs after the message is queued, and
 * removeCallbacksAndMessages drops it if the handler has not yet handled it.
 */
package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import model.DeviceCheckResult;
import com.solnonia.MLB_lib.domain.returnException;
import java.io.IOException;
import webapi.AccountApi;

public class TwipDeviceCheckThread extends Thread {
    private Handler handler;
    private String devType;
    private String userAgent;
    private String ip;
    private String deviceId;
    private String deviceToken;
    protected boolean running;
    private String devOS;
    private String skipDeviceCheck;

    public TwipDeviceCheckThread(Handler handler, String devType,
                             String userAgent, String ip, String deviceId, String deviceToken, String devOS, String skipDeviceCheck) {
        this.handler = handler;
        this.devType = devType;
        this.userAgent = userAgent;
        this.ip = ip;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.devOS = devOS;
        this.skipDeviceCheck = skipDeviceCheck;
        running = true;
    }

    /**
     * Clears every pending callback and message on the handler, not only the ones from this
     * thread.
     */
    public final synchronized void cancel() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {

        if (!running) {
            return;
        }

        Message message = new Message();
        message.what = 5001;

        try {
            // The network call runs outside the lock, so cancel() does not wait for it.
            DeviceCheckResult contentResult = AccountApi.getInstance()
                    .checkTwipAndDevice(devType, userAgent, ip, deviceId, deviceToken, devOS, skipDeviceCheck);
            // This read is unsynchronized, and the synchronized check below decides whether
            // anything is sent.
            if (running) {
                message.what = 5000;
                message.obj = contentResult;
            }

        } catch (returnException e) {
            e.printStackTrace();
            message.obj = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            message.obj = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            message.obj = e.getMessage();
        }

        synchronized (this) {
            if (running) {
                handler.sendMessage(message);
            }
        }
    }
}
