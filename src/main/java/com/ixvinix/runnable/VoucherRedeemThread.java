/*
 * Redeems a voucher token for the SSO user on a worker thread and sends the Handler what 5000 with
 * the VoucherRedeemResult, or 5001 with an exception message. The uid and session are read from
 * preferences in the constructor. The token is filtered through sanitizeInput only when run()
 * executes.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solnonia.MLB_lib.domain.returnException;

import java.io.IOException;

import api2.DefaultVoucherApi;
import app.util.AppUtils;
import app.xmlmodel.VoucherRedeemResult;

public class VoucherRedeemThread extends Thread {

    boolean running = false;
    String uid = "";
    String ssoSession = "";
    String token = "";

    Handler handler;

    public VoucherRedeemThread(Handler handler, Context context, String token) {
        this.handler = handler;

        this.uid = AppUtils.getSsoUid(context);
        // Reads the session from a stored preference instead of calling getSsoSession.
        this.ssoSession = AppUtils.getStringPref(context, "twmSsoSession");
        this.token = token;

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
            if (running) {
                // 過濾非法輸入
                String tempToken = AppUtils.sanitizeInput(token);
                // Argument order is uid, token, session, which differs from the field order.
                VoucherRedeemResult redeemResult = DefaultVoucherApi.getInstance().redeemVoucher(uid, tempToken, ssoSession);

                // A cancel during the call leaves what at 5001, and the final check then skips the
                // send.
                if (running) {
                    msg.what = 5000;
                    msg.obj = redeemResult;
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
            // Requires a non-null handler.
            handler.sendMessage(msg);
        }

    }
}
