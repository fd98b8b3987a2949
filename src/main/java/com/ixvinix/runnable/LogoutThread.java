/*
 * Sends a logout for a token string through ApiGatewayImpl on its own thread and reports back
 * through a Handler bound to the thread that constructs it. The only constructor installs a
 * callback that ignores everything, so outcomes are delivered but have no effect. On success the
 * posted holder's result stays null; any exception is stored as the result and posted with the
 * error code.
 */
package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import com.solnonia.Others_lib.domain.returnException;
import net.dalsalio.ApiGatewayImpl;

public class LogoutThread extends Thread {

    private static String tag = LoginThread.class.getSimpleName();

    /**
     * data is the token given to the constructor; result is null on success and holds the
     * exception on error.
     */
    public static interface LogoutCallback {

        public void onReturnException(Object data, Object result, returnException ex);

        public void onResult(Object data, Object result);

        public void onError(Object data, Object result, Exception ex);

    }

    private static class LogoutResult {

        private Object data;

        private LogoutCallback callback;

        private Object result;

        static LogoutCallback getCallback(LogoutResult work) {
            return work.callback;
        }

        static Object getData(LogoutResult work) {
            return work.data;
        }

        static Object getResult(LogoutResult work) {
            return work.result;
        }

        static void setCallback(LogoutResult work, LogoutCallback callback) {
            work.callback = callback;
        }

        static void setData(LogoutResult work, Object data) {
            work.data = data;
        }

        static void setResult(LogoutResult work, Object result) {
            work.result = result;
        }

    }

    static boolean isRunning(LogoutThread work) {
        return work.running;
    }

    private final int successWhat = 0;

    private final int errorWhat = 99999999;

    private final int returnExceptionWhat = 55555555;

    private LogoutResult result;

    private boolean running = true;

    /**
     * Built during construction, so it runs on the Looper of the thread that creates the
     * LogoutThread.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (!isRunning(LogoutThread.this)) {
                return;
            }

            LogoutResult result = (LogoutResult) msg.obj;
            switch (msg.what) {

                case successWhat:
                    if (LogoutResult.getCallback(result) != null) {
                        LogoutResult.getCallback(result).onResult(LogoutResult.getData(result), LogoutResult.getResult(result));
                    }
                    break;

                case errorWhat:
                    if (LogoutResult.getCallback(result) != null) {
                        // The same exception is passed both as result and as ex.
                        Exception ex = (Exception) LogoutResult.getResult(result);
                        LogoutResult.getCallback(result).onError(LogoutResult.getData(result), LogoutResult.getResult(result), ex);
                    }
                    break;

                case returnExceptionWhat:
                    if (LogoutResult.getCallback(result) != null) {
                        returnException Rex = (returnException) LogoutResult.getResult(result);
                        LogoutResult.getCallback(result).onReturnException(LogoutResult.getData(result), LogoutResult.getResult(result), Rex);
                    }
                    break;

            }

            super.handleMessage(msg);
        }

    };

    /**
     * Callers cannot pass a callback, so the no-op one receives every outcome.
     */
    public LogoutThread(String data) {
        super();
        setup(data, new NoOpLogoutCallback());
    }

    private void setup(Object data, LogoutCallback callback) {
        result = new LogoutResult();

        LogoutResult.setData(result, data);
        LogoutResult.setCallback(result, callback);
    }

    @Override
    public void run() {

        if (!running) {
            return;
        }

        try {
            String tempToken = (String) LogoutResult.getData(result);
            // Success is posted as soon as logout returns, and the holder's result is still null
            // at that point.
            ApiGatewayImpl.getInstance().logout(tempToken);
            if (running) {
                uiHandler.obtainMessage(successWhat, result).sendToTarget();
            }
        } catch (Exception ex) {
            // Every exception thrown by the logout call ends up here and is reported with the
            // error code.
            LogoutResult.setResult(result, ex);

            if (running) {
                uiHandler.obtainMessage(errorWhat, result).sendToTarget();
            }
        }
    }

    /**
     * Ignores all three outcomes.
     */
    private class NoOpLogoutCallback implements LogoutCallback {

        @Override
        public void onReturnException(Object data, Object result,
                                      returnException ex) {
        }

        @Override
        public void onResult(Object data, Object result) {
        }

        @Override
        public void onError(Object data, Object result, Exception ex) {
        }

    }

}
