package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import model.ChannelResult;
import com.solnonia.MLB_lib.domain.returnException;
import java.io.IOException;
import webapi.AccountApi;

public class ChannelQueryThread extends Thread {
    private Handler handler;
    private String contentId;
    private String networkOperator;
    protected boolean running;
    private String packingId;
    private String registryId;

    /**
     * running starts true and this class never clears it, so both running checks pass unless a
     * subclass changes it.
     */
    public ChannelQueryThread(Handler handler, String contentId, String packingId, String registryId,
                             String networkOperator) {
        this.handler = handler;
        this.contentId = contentId;
        this.packingId = packingId;
        this.registryId = registryId;
        this.networkOperator = networkOperator;
        running = true;
    }

    @Override
    public void run() {

        if (!running) {
            return;
        }

        // The message starts as 5001 for failure. Only a returned result switches it to 5000 and
        // puts the ChannelResult in obj.
        Message message = new Message();
        message.what = 5001;

        try {
            ChannelResult contentResult = AccountApi.getInstance()
                    .insertClientLog(contentId,  packingId, registryId,networkOperator);
            if (running) {
                message.what = 5000;
                message.obj = contentResult;
            }

        } catch (returnException e) {
            // Every exception is handled alike: obj gets its message, which may be null, and the
            // message is still sent.
            e.printStackTrace();
            message.obj = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            message.obj = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            message.obj = e.getMessage();
        }

        if (running) {
            handler.sendMessage(message);
        }
    }
}
