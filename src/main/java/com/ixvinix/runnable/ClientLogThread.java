/*
 * Thread that sends one client log entry through AccountApi.insertClientLog and reports to a
 * Handler. run checks the protected running flag before the call and again before sending, so
 * clearing it keeps the message from being posted. returnException, IOException and any other
 * Exception are handled alike, with the exception message placed in obj and what left at 5001.
 */
package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import model.StatusResult;
import com.solnonia.MLB_lib.domain.returnException;
import java.io.IOException;
import webapi.AccountApi;

public class ClientLogThread extends Thread {
    private Handler handler;
    private String devType;
    private String logData;
    protected boolean running;
    private String userAgent;
    private String type;

    public ClientLogThread(Handler handler, String devType, String userAgent, String type,
                             String logData) {
        this.handler = handler;
        this.devType = devType;
        this.userAgent = userAgent;
        this.type = type;
        this.logData = logData;
        running = true;
    }

    @Override
    public void run() {

        if (!running) {
            return;
        }

        // The message starts as 5001 for failure. Only a returned result switches it to 5000 and
        // puts the StatusResult in obj.
        Message message = new Message();
        message.what = 5001;

        try {
            StatusResult contentResult = AccountApi.getInstance()
                    .insertClientLog(devType,  userAgent, type,logData);
            // A result that arrives after running was cleared leaves the message at 5001, and the
            // check below then skips sending it.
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

        // The handler is used only here, after the network call, so a null handler fails only at
        // this point.
        if (running) {
            handler.sendMessage(message);
        }
    }
}
