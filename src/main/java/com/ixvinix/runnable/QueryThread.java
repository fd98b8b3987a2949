package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import model.ContentResult;
import webapi.AccountApi;

public class QueryThread extends Thread {
    private final Handler handler;
    private final String query;
    private final String order;
    protected boolean running;
    private final String type;


    public QueryThread(Handler handler, String query,
                       String order, String type) {
        this.handler = handler;
        this.query = query;
        running = true;
        this.type = type;
        this.order = "0";
    }


    /**
     * Clears every pending message and callback on the handler, not only those from this thread.
     */
    public final void cancel() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {

        if (!running) {
            return;
        }

        // The message defaults to 5001 with the exception text in obj. It switches to 5000 with
        // the result only if the thread is still running after the call.
        Message message = new Message();
        message.what = 5001;

        try {

            ContentResult contentResult = AccountApi.getInstance()
                    .queryAccountDevice(query, type, order);

            if (running) {
                message.what = 5000;
                message.obj = contentResult;
            }

        } catch (Exception e) {
            e.printStackTrace();
            message.obj = e.getMessage();
        }

        // A cancel during the request drops the message entirely.
        if (running) {
            handler.sendMessage(message);
        }
    }

}
