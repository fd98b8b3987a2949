package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import model.PageResult;
import com.solnonia.MLB_lib.domain.returnException;
import java.io.IOException;
import webapi.AccountApi;

public class ProgramQueryThread extends Thread {
    private Handler handler;
    private String contentId;
    private String packingId;
    private String registryId;
    private String networkOperator;
    private String networkType;
    protected boolean running;
    private String playRightType;
    private String mode;

    public ProgramQueryThread(Handler handler, String contentId,
                             String packingId, String registryId, String networkOperator, String networkType, String playRightType, String mode) {
        this.handler = handler;
        this.contentId = contentId;
        this.packingId = packingId;
        this.registryId = registryId;
        this.networkOperator = networkOperator;
        this.networkType = networkType;
        this.playRightType = playRightType;
        this.mode = mode;
        running = true;
    }

    /**
     * Removes all pending callbacks and messages on the handler. The running checks then suppress
     * any later send.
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
        // 5001 is the failure code. In that case obj carries the exception message, which may be
        // null.
        message.what = 5001;

        try {
            // The request blocks this thread. A cancel cannot abort it; it only stops the result
            // from being delivered.
            PageResult contentResult = AccountApi.getInstance()
                    .checkTwipAndDevice(contentId, packingId, registryId, networkOperator, networkType, playRightType, mode);
            if (running) {
                message.what = 5000;
                message.obj = contentResult;
            }

        } catch (returnException e) {
            // Every exception type is handled the same way: the trace is printed, the message goes
            // into obj, and 5001 is still sent.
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
