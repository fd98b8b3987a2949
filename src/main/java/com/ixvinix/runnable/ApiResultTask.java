package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

/**
 * One AccountApi call on a worker thread. Posts 5000 with the result, or 5001 with the exception
 * (a returnException when the server refuses). Nothing is posted once cancel() was called.
 */
public abstract class ApiResultTask implements Runnable {
    private final Handler handler;
    protected boolean running = true;

    ApiResultTask(Handler handler) {
        this.handler = handler;
    }

    /** the call itself */
    protected abstract Object request() throws Exception;

    public synchronized void cancel() {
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
            message.obj = request();
            message.what = 5000;
        } catch (Exception e) {
            e.printStackTrace();
            message.obj = e;
        }
        synchronized (this) {
            if (running) {
                handler.sendMessage(message);
            }
        }
    }
}
