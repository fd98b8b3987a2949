package app.playback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.livescore.ApiResponse;
import app.model.PrePurchaseInfo;
import app.model.PurchaseDetail;
import app.tracking.AnalyticsListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs the payment-record and yield-session requests on worker threads and
 * posts their results to the listener on the main thread.
 */
public class LoginManager {
    /**
     * Must be an Activity. The handlers cast it to check isFinishing.
     */
    private final Context context;

    private final String appId;
    private final String channel;

    private final AnalyticsListener listener;

    private String phone = null;
    /**
     * "1" when the last login or provisionAll received a registered flag other than "0".
     * TokenFetchThread reads it to choose mobile registration.
     */
    private String ssoFlag = "0";
    /**
     * Stored upper-cased and sent as the channel code of the payment-record query.
     */
    private String channelCode = "";

    private LoginManager.LoginThread loginThread = null;
    private LoginManager.ProvisionThread provisionThread = null;
    private LoginManager.TokenFetchThread tokenThread = null;

    public LoginManager(Context context, AnalyticsListener listener, String appId, String channel) {
        this.context = context;
        this.listener = listener;
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * No earlier provision thread is cancelled, so several can run at once and each one posts to
     * bindHandler.
     */
    private void startProvision(String userId, String paymentCode) {
        provisionThread = new LoginManager.ProvisionThread(userId, paymentCode);
        provisionThread.start();
    }

    /**
     * Earlier login threads are not cancelled, so each of their results reaches loginHandler.
     */
    private void startLogin() {
        loginThread = new LoginManager.LoginThread();
        loginThread.start();
    }

    /**
     * Marks the old token thread so it won't post, drops queued token results and hides the
     * dialog.
     */
    private void cancelToken() {
        if (tokenThread != null) {
            tokenThread.cancelled = true;
        }

        tokenHandler.removeCallbacksAndMessages(null);
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    /**
     * Returns silently when offline. channelCode must be non-null, because toUpperCase on null
     * throws NullPointerException.
     */
    public void loginByCode(String channelCode) {

        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        this.channelCode = channelCode.toUpperCase();
        startLogin();
    }

    /**
     * An empty userId or flag, or no network, returns without any callback. A flag of "0" in any
     * case keeps ssoFlag at "0"; any other value sets it to "1".
     */
    public void login(String userId, String deviceRegisteredFlag, String token, String channelCode) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceRegisteredFlag) || !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        phone = userId;
        ssoFlag = "0";

        if (!"0".equalsIgnoreCase(deviceRegisteredFlag)) {
            ssoFlag = "1";
        }

        this.channelCode = channelCode.toUpperCase();

        startLogin();
    }

    /**
     * Starts one request per purchase entry, using the entry's id when present
     * and {@code msisdn} otherwise.
     */
    public void provisionAll(String msisdn, String regFlag, ArrayList items) {
        if (TextUtils.isEmpty(msisdn) || TextUtils.isEmpty(regFlag) || !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        phone = msisdn;
        ssoFlag = "0";

        if (!"0".equalsIgnoreCase(regFlag)) {
            ssoFlag = "1";
        }

        // items must be non-null, and every entry must be a PurchaseDetail or the cast throws. An
        // empty list starts nothing.
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            PurchaseDetail purchase = (PurchaseDetail) it.next();

            // Each entry's purchaseType is sent in the slot where login sends channelCode.
            if (!TextUtils.isEmpty(purchase.id)) {
                startProvision(purchase.id, purchase.purchaseType);
            } else {
                startProvision(msisdn, purchase.purchaseType);
            }
        }
    }

    /**
     * Cancels any earlier token fetch first, so only the newest one posts a result.
     */
    public void fetchToken(String accountId, String sessionToken) {
        cancelToken();
        tokenThread = new TokenFetchThread(accountId, sessionToken);
        tokenThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    /**
     * Dismisses the dialog before the activity check, so it is not left showing on a finishing
     * screen.
     */
    private final Handler loginHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 5000:
                    PrePurchaseInfo m = (PrePurchaseInfo) msg.obj;
                    if (listener != null) {
                        listener.onPrePurchase(m);
                    }

                    break;
                // obj holds the exception message. It is null when the service returned null or
                // context was missing.
                default:
                    if (listener != null) {
                        listener.onError((String) msg.obj);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Same as loginHandler, except success goes to onPrePurchaseUpdate. Failures share
     * onError.
     */
    private final Handler bindHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 5000:
                    PrePurchaseInfo m = (PrePurchaseInfo) msg.obj;
                    if (listener != null) {
                        listener.onPrePurchaseUpdate(m);
                    }

                    break;
                default:
                    if (listener != null) {
                        listener.onError((String) msg.obj);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private final Handler tokenHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            ErrorDialogManager.getInstance().dismissProgressDialog();

            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 5000:
                    if (listener != null) {
                        listener.onPlayEnd();
                    }
                    break;
                default:
                    // Only a String obj reports failure, so a null-response failure produces no
                    // callback.
                    if (listener != null && msg.obj instanceof String) {
                        listener.onError((String) msg.obj);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    class LoginThread extends Thread {

        boolean cancelled = false;

        /**
         * Starts as a failure and switches to 5000 only when a response comes back, so a null
         * response or an exception is reported as failure.
         */
        public void run() {
            Message message = new Message();

            message.what = 5001;

            try {

                if (context == null) {
                    loginHandler.sendMessage(message);
                    return;
                }

                String accountId = AppUtils.getSsoUid(context);

                PrePurchaseInfo m = VideoApiService.getInstance()
                        .findTvVideoPrice(phone, accountId, ssoFlag, "AndroidTV",
                                AppUtils.getStringPref(context, "twmSsoSession"),
                                channelCode, appId, channel);

                if (m != null) {
                    message.what = 5000;
                    message.obj = m;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }

            if (!cancelled) {
                loginHandler.sendMessage(message);
            }
        }
    }

    /**
     * Sends its own id and purchase type instead of the shared phone and channelCode, so each
     * entry's request carries its own values.
     */
    class ProvisionThread extends Thread {

        boolean cancelled = false;
        String phone;
        String pType;

        public ProvisionThread(String phone, String type) {
            this.phone = phone;
            this.pType = type;
        }

        public void run() {
            Message message = new Message();

            message.what = 5001;

            try {

                if (context == null) {
                    loginHandler.sendMessage(message);
                    return;
                }

                String accountId = AppUtils.getSsoUid(context);

                PrePurchaseInfo m = VideoApiService.getInstance()
                        .findTvVideoPrice(phone, accountId, ssoFlag, "AndroidTV",
                                AppUtils.getStringPref(context, "twmSsoSession"),
                                pType, appId, channel);

                if (m != null) {
                    message.what = 5000;
                    message.obj = m;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }

            if (!cancelled) {
                bindHandler.sendMessage(message);
            }
        }
    }

    class TokenFetchThread extends Thread {

        boolean cancelled = false;
        private final String phone;
        private final String code;

        /**
         * phone holds accountId and code holds sessionToken.
         */
        TokenFetchThread(String accountId, String sessionToken) {
            this.phone = accountId;
            this.code = sessionToken;
        }

        public void run() {
            Message message = new Message();

            message.what = 5001;

            try {
                if (context == null) {
                    tokenHandler.sendMessage(message);
                    return;
                }

                String uId = AppUtils.getSsoUid(context);
                String sessionToken = AppUtils.getSsoSession(context);

                // Follows the ssoFlag left by the last login or provisionAll, which is "0" by
                // default.
                boolean mobileReg = "1".equalsIgnoreCase(ssoFlag);

                // The outer phone field goes out alongside this thread's accountId and
                // sessionToken and the SSO uid and session read here.
                ApiResponse ret = VideoApiService.getInstance()
                        .noPayPurchaseByPromotion(uId, LoginManager.this.phone, code, mobileReg, sessionToken, phone);

                if (ret != null) {
                    message.what = 5000;
                    message.obj = ret;
                }

            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }

            if (!cancelled) {
                tokenHandler.sendMessage(message);
            }
        }
    }
}
