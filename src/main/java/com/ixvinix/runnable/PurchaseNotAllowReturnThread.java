/*
 * Calls AccountApi's setPurchaseNotAllowReturn for one activity, user, session and view on a
 * worker thread and posts the outcome to the given Handler. The message is what 5000 with the
 * PurchaseReturnResult, or 5001 with the exception message.
 */
package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import com.solnonia.MLB_lib.domain.returnException;

import java.io.IOException;

import webapi.AccountApi;
import model.PurchaseReturnResult;

public class PurchaseNotAllowReturnThread extends Thread {

    private Handler handler;

    protected boolean running;

    private String actvId;
    private String uId;
    private String ssoSession;
    private String viewId;

    public PurchaseNotAllowReturnThread(Handler handler, String actvId, String uId, String ssoSession, String viewId) {

        this.handler = handler;

        this.actvId = actvId;
        this.uId = uId;
        this.ssoSession = ssoSession;
        this.viewId = viewId;

        running = true;
    }

    /**
     * Requires a non-null handler, and removes every pending message on it, including messages
     * from other senders.
     */
    public final void cancel() {
        this.running = false;
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }

        Message msg = new Message();
        msg.what = 5001;

        try {

            PurchaseReturnResult xml_Response = AccountApi.getInstance().setPurchaseNotAllowReturn(actvId, uId, ssoSession, viewId);

            // If cancelled during the call, what stays 5001, and the final check below also
            // suppresses the send.
            if (running) {
                msg.what = 5000;
                msg.obj = xml_Response;
            }

        } catch (returnException e) {
            e.printStackTrace();
            // Only the message text is sent, and it may be null.
            msg.obj = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            msg.obj = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            msg.obj = e.getMessage();
        }

        // Requires a non-null handler.
        if (running) {
            handler.sendMessage(msg);
        }
    }

}
