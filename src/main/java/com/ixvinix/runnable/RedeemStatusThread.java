/*
 * Queries the voucher redemption status for the SSO uid and session, both captured in the
 * constructor. It sends the Handler what 5000 with the RedeemInfo, or 5001 with an exception
 * message. A thread already built keeps the credentials it captured, even if sign-in changes
 * later.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.MLB_lib.domain.returnException;

import java.io.IOException;

import api2.DefaultVoucherApi;
import app.util.AppUtils;
import app.xmlmodel.RedeemInfo;

public class RedeemStatusThread extends Thread {

    boolean running = false;
    String uid = "";
    String ssoSession = "";

    Handler handler;

    public RedeemStatusThread(Handler handler, Context context) {
        this.handler = handler;

        // Read once, on the thread that constructs this object.
        this.uid = AppUtils.getSsoUid(context);
        this.ssoSession = AppUtils.getSsoSession(context);

        running = true;
    }

    /**
     * Also removes every pending message on the handler, including messages from other senders.
     */
    public void cancel() {
        this.running = false;
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 5001;

        try {

            // Checked both before and after the network call, so a cancel during the call
            // suppresses the result.
            if (running) {
                RedeemInfo xml_RedeemInfo = DefaultVoucherApi.getInstance().queryRedeemStatus(uid, ssoSession);

                if (running) {
                    msg.what = 5000;
                    msg.obj = xml_RedeemInfo;
                }
            }

        } catch (returnException e) {
            e.printStackTrace();
            // Only the text is sent, and it may be null.
            msg.obj = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            msg.obj = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            msg.obj = e.getMessage();
        }

        if (running) {
            // cancel() tolerates a null handler, but this send requires a non-null one.
            handler.sendMessage(msg);
        }

    }
}
