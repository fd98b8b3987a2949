/*
 * Runs one login-related gateway call on its own thread and delivers the outcome to a
 * LoginCallback through a Handler created along with the thread object. The LoginType picks the
 * call: ACCOUNT fetches account info by a code string. FLNET and AUTO log in by token on Abox
 * devices and by a four-string quad elsewhere. CODE requests a login code using the device
 * address. One LoginResult holder carries the type, input, callback and outcome from the worker to
 * the handler, and the message what marks success, error or returnException. cancel() clears
 * running, which stops posting and makes the handler drop messages already queued.
 */
package com.ixvinix.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.playback.StringQuad;
import app.util.AppUtils;
import com.solnonia.MLB_lib.domain.returnException;
import net.dalsalio.ApiGatewayImpl;
import account2.AccountInfo;

/**
 * 處理登入相關的背景工作，結果透過 Handler 在主執行緒回呼 LoginCallback。
 */
public class LoginThread extends Thread {

    /**
     * At most one method is called per run, selected by the message what value, and none is called
     * when the callback is null or the thread was cancelled.
     */
    public interface LoginCallback {

        public void onReturnException(LoginType type, returnException ex);

        public void onError(LoginType type, Exception ex);

        public void onResult(LoginType type, Object result);

    }

    public enum LoginType {
        CODE, ACCOUNT, FLNET, AUTO
    }

    /**
     * A single mutable holder: run() writes the outcome into it and posts this same instance as
     * msg.obj, so the handler reads type, callback and result from it.
     */
    private class LoginResult {

        private Object data;

        private LoginType type;

        private LoginCallback callback;

        private Object result;

        static LoginCallback getCallback(LoginResult task) {
            return task.callback;
        }

        static Object getData(LoginResult task) {
            return task.data;
        }

        static Object getResult(LoginResult task) {
            return task.result;
        }

        static LoginType getType(LoginResult task) {
            return task.type;
        }

        static void setCallback(LoginResult task, LoginCallback callback) {
            task.callback = callback;
        }

        static void setData(LoginResult task, Object data) {
            task.data = data;
        }

        static void setResult(LoginResult task, Object result) {
            task.result = result;
        }

        static void setType(LoginResult task, LoginType type) {
            task.type = type;
        }
    }

    /**
     * Read by the handler so that messages arriving after cancel() are discarded.
     */
    static boolean isRunning(LoginThread task) {
        return task.running;
    }

    /**
     * The three what codes must stay distinct, because handleMessage switches on them to pick the
     * callback and to cast the result.
     */
    private final int returnExceptionWhat = 55555555;

    private final int successWhat = 0;

    private final int errorWhat = 99999999;

    private LoginResult holder;

    /**
     * Built during construction, so it binds to the Looper of the thread that creates the
     * LoginThread, and that thread needs a Looper.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Drops results that were posted before cancel() but handled after it.
            if (!isRunning(LoginThread.this)) {
                return;
            }

            LoginResult result = (LoginResult) msg.obj;
            switch (msg.what) {

                case successWhat:
                    if (LoginResult.getCallback(result) != null) {
                        LoginResult.getCallback(result).onResult(LoginResult.getType(result), LoginResult.getResult(result));
                    }
                    break;

                case errorWhat:
                    if (LoginResult.getCallback(result) != null) {
                        // Error messages always carry an Exception, set either by the default
                        // branch or by the general catch.
                        Exception ex = (Exception) LoginResult.getResult(result);
                        LoginResult.getCallback(result).onError(LoginResult.getType(result), ex);
                    }
                    break;

                case returnExceptionWhat:
                    if (LoginResult.getCallback(result) != null) {
                        returnException Rex = (returnException) LoginResult.getResult(result);
                        LoginResult.getCallback(result).onReturnException(LoginResult.getType(result), Rex);
                    }
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Set false only by cancel(); checked before the work starts, before each post, and again in
     * the handler.
     */
    private boolean running = true;

    private Context context;

    /**
     * Quad data is read by CODE, and by FLNET or AUTO on devices that are not Abox.
     */
    public LoginThread(LoginType type, StringQuad data, LoginCallback callback, Context context) {
        super();
        setup(type, data, callback, context);
    }

    /**
     * String data suits ACCOUNT, where it is the code, and FLNET or AUTO on Abox devices, where it
     * is the token.
     */
    public LoginThread(LoginType type, String data, LoginCallback callback, Context context) {
        super();
        setup(type, data, callback, context);
    }

    /**
     * Defaults the type to ACCOUNT, so data is the code passed to fetchByCode.
     */
    public LoginThread(String data, LoginCallback callback, Context context) {
        super();
        setup(LoginType.ACCOUNT, data, callback, context);
    }

    private void setup(LoginType type, Object data, LoginCallback callback, Context context) {
        this.context = context;
        holder = new LoginResult();
        LoginResult.setType(holder, type);
        LoginResult.setData(holder, data);
        LoginResult.setCallback(holder, callback);
    }

    @Override
    public void run() {
        // A thread cancelled before it starts does no work and posts nothing.
        if (!running) {
            return;
        }

        try {
            switch (LoginResult.getType(holder)) {
                case ACCOUNT: {
                    String code = (String) LoginResult.getData(holder);

                    AccountInfo info = ApiGatewayImpl.getInstance().fetchByCode(code);

                    LoginResult.setResult(holder, info);

                    if (running) {
                        uiHandler.obtainMessage(successWhat, holder).sendToTarget();
                    }
                    break;
                }

                case FLNET:
                case AUTO:
                    // On Abox devices the data is cast to String as the token; quad data here
                    // would throw ClassCastException, which reaches onError.
                    if (AppUtils.isAboxDevice(context)) {
                        // The boolean is true only for AUTO, so FLNET logs in with false.
                        AccountInfo Aboxinfo = ApiGatewayImpl.getInstance().loginByToken((String) LoginResult.getData(holder), (LoginResult.getType(holder) == LoginType.AUTO));

                        // 預存登入的帳號
                        if (!TextUtils.isEmpty(Aboxinfo.getBindingUserName())) {
                            // Saves the bound user name only when it is non-empty, so any earlier
                            // saved value is otherwise kept.
                            AppUtils.savePref(context, "memberTWMAccount", Aboxinfo.getBindingUserName());
                        }

                        LoginResult.setResult(holder, Aboxinfo);
                    } else {
                        StringQuad data = (StringQuad) LoginResult.getData(holder);
                        // A null quad is replaced by an empty StringQuad so its getters can be
                        // called.
                        if( data == null ) data = new StringQuad();
                        LoginResult.setResult(holder,
                                ApiGatewayImpl.getInstance().loginByAccount(data.getFirst(), data.getSecond(), data.getThird(), data.getFourth(), (LoginResult.getType(holder) == LoginType.AUTO)));
                    }

                    if (running) {
                        uiHandler.obtainMessage(successWhat, holder).sendToTarget();
                    }

                    break;

                case CODE:
                    StringQuad data = (StringQuad) LoginResult.getData(holder);
                    if( data == null ) data = new StringQuad();
                    LoginResult.setResult(holder, ApiGatewayImpl.getInstance().findLoginCode(data.getFirst(), data.getSecond(), data.getThird(), data.getFourth(), AppUtils.getDeviceAddress()));

                    if (running) {
                        uiHandler.obtainMessage(successWhat, holder).sendToTarget();
                    }
                    break;

                // All four current LoginType values have their own case, so this branch runs only
                // for a value without one.
                default:
                    // 型態錯誤
                    LoginResult.setResult(
                            holder,
                            new Exception(String.format("Type(%s) 無此資訊", LoginResult.getType(holder).toString())));

                    if (running) {
                        uiHandler.obtainMessage(errorWhat, holder).sendToTarget();
                    }
            }
        } catch (returnException erx) {
            // The library's returnException is reported separately from other failures, so callers
            // receive it typed through onReturnException.
            LoginResult.setResult(holder, erx);

            if (running) {
                uiHandler.obtainMessage(returnExceptionWhat, holder).sendToTarget();
            }
        } catch (Exception ex) {
            LoginResult.setResult(holder, ex);

            if (running) {
                uiHandler.obtainMessage(errorWhat, holder).sendToTarget();
            }
        }
    }

    /**
     * Does not interrupt a gateway call already in progress; it only stops that call's outcome
     * from being posted or delivered.
     */
    public void cancel() {
        this.running = false;
    }

}
