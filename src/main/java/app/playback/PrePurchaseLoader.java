/*
 * Runs three kinds of purchase requests on worker threads and reports to an AnalyticsListener on
 * the main thread. login and loginByCode start a price query whose result goes through
 * loginHandler to onPrePurchase; provisionAll starts one price query per entry whose results go
 * through bindHandler to onPrePurchaseUpdate; fetchToken starts a promotion no-pay purchase whose
 * result goes through tokenHandler to onPlayEnd. contentId, isSeries and purchaseType are shared
 * fields that the workers read when they run, so the latest login or provisionAll decides what a
 * later request sends. token and extPayment are fixed at construction and go with every price
 * query.
 */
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
 * Runs the price (FindTVVideoPrice) and promotion no-pay purchase requests on worker threads
 * and posts their results to the listener on the main thread.
 */
public class PrePurchaseLoader {
    /**
     * Every worker reads the SSO values from it and each handler casts it to Activity, so it must
     * be an Activity.
     */
    private final Context context;

    private final String token;
    private final String extPayment;

    private final AnalyticsListener listener;

    /**
     * login stores its userId here and provisionAll its msisdn; the price query and the no-pay
     * purchase send it, and it is null until one of those two runs.
     */
    private String contentId = null;
    /**
     * "1" when the last login or provisionAll received a registered flag other than "0".
     * NoPayPurchaseThread reads it to choose mobile registration.
     */
    private String isSeries = "0";
    /**
     * Stored upper-cased and sent as the purchase type of the price query.
     */
    private String purchaseType = "";

    /**
     * Only the latest thread of each kind is kept; starting another replaces the reference without
     * stopping the old one.
     */
    private PrePurchaseLoader.PriceQueryThread priceQueryThread = null;
    private PrePurchaseLoader.PurchaseTypePriceThread purchaseTypePriceThread = null;
    /**
     * Unlike the price threads, this one is cancelled by fetchToken before a new one starts.
     */
    private PrePurchaseLoader.NoPayPurchaseThread noPayPurchaseThread = null;

    public PrePurchaseLoader(Context context, AnalyticsListener listener, String token, String extPayment) {
        this.context = context;
        this.listener = listener;
        this.token = token;
        this.extPayment = extPayment;
    }

    /**
     * No cancel and no progress dialog: each entry's thread runs on its own and posts its own
     * result.
     */
    private void startProvision(String userId, String paymentCode) {
        purchaseTypePriceThread = new PrePurchaseLoader.PurchaseTypePriceThread(userId, paymentCode);
        purchaseTypePriceThread.start();
    }

    /**
     * A query already running keeps going, so two quick calls can produce two onPrePurchase
     * callbacks.
     */
    private void startLogin() {
        priceQueryThread = new PrePurchaseLoader.PriceQueryThread();
        priceQueryThread.start();
    }

    /**
     * The flag is checked only after the request returns, so it stops the post but not the network
     * call; removing queued messages drops a result that was already posted.
     */
    private void cancelToken() {
        if (noPayPurchaseThread != null) {
            noPayPurchaseThread.cancelled = true;
        }

        tokenHandler.removeCallbacksAndMessages(null);
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    /**
     * Returns silently when offline. purchaseType must be non-null, because toUpperCase on null
     * throws NullPointerException.
     */
    public void loginByCode(String purchaseType) {

        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        // For example tvod is stored as TVOD; contentId and isSeries keep whatever the last login
        // or provisionAll left.
        this.purchaseType = purchaseType.toUpperCase();
        startLogin();
    }

    /**
     * An empty userId or flag, or no network, returns without any callback. A flag of "0" in any
     * case keeps isSeries at "0"; any other value sets it to "1".
     */
    public void login(String userId, String deviceRegisteredFlag, String token, String purchaseType) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceRegisteredFlag) || !AppUtils.isNetworkAvailable(context)) {
            return;
        }

        // These assignments happen before the toUpperCase call below, so a null purchaseType
        // leaves contentId and isSeries updated even though no query starts.
        contentId = userId;
        isSeries = "0";

        if (!"0".equalsIgnoreCase(deviceRegisteredFlag)) {
            isSeries = "1";
        }

        this.purchaseType = purchaseType.toUpperCase();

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

        contentId = msisdn;
        isSeries = "0";

        if (!"0".equalsIgnoreCase(regFlag)) {
            isSeries = "1";
        }

        // items must be non-null and hold PurchaseDetail entries. An empty list updates contentId
        // and isSeries but starts nothing; two entries, one with id A and one with an empty id,
        // start queries for A and for msisdn.
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            PurchaseDetail purchase = (PurchaseDetail) it.next();

            // Each entry sends its own purchaseType in place of the one login stores.
            if (!TextUtils.isEmpty(purchase.id)) {
                startProvision(purchase.id, purchase.purchaseType);
            } else {
                startProvision(msisdn, purchase.purchaseType);
            }
        }
    }

    /**
     * The progress dialog is shown after cancelToken, which dismisses it.
     */
    public void fetchToken(String contentSourceId, String promotionId) {
        cancelToken();
        noPayPurchaseThread = new NoPayPurchaseThread(contentSourceId, promotionId);
        noPayPurchaseThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    private final Handler loginHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            // A result for a finishing Activity or a null context is dropped after the dialog
            // closes.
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
                // On failure obj is the exception message or null, so onError can receive null
                // when the service returned nothing or the context was missing.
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
                // Success signals onPlayEnd alone; the ApiResponse in obj is not passed on.
                case 5000:
                    if (listener != null) {
                        listener.onPlayEnd();
                    }
                    break;
                default:
                    // instanceof is false for null, so a null response leads to no error callback.
                    if (listener != null && msg.obj instanceof String) {
                        listener.onError((String) msg.obj);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    class PriceQueryThread extends Thread {

        boolean cancelled = false;

        public void run() {
            Message message = new Message();

            message.what = 5001;

            try {

                // With no context the failure is posted at once, before the cancellation check.
                if (context == null) {
                    loginHandler.sendMessage(message);
                    return;
                }

                String accountId = AppUtils.getSsoUid(context);

                // contentId, isSeries and purchaseType are read only now, so a login call made
                // after this thread started but before this line changes what is sent. The session
                // comes from the twmSsoSession preference.
                PrePurchaseInfo m = VideoApiService.getInstance()
                        .findTvVideoPrice(contentId, accountId, isSeries, "AndroidTV",
                                AppUtils.getStringPref(context, "twmSsoSession"),
                                purchaseType, token, extPayment);

                // A null price result leaves the default 5001 with no obj.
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
     * Sends its own id and purchase type instead of the shared contentId and purchaseType, so each
     * entry's request carries its own values.
     */
    class PurchaseTypePriceThread extends Thread {

        boolean cancelled = false;
        String contentId;
        String purchaseType;

        public PurchaseTypePriceThread(String contentId, String type) {
            this.contentId = contentId;
            this.purchaseType = type;
        }

        public void run() {
            Message message = new Message();

            message.what = 5001;

            try {

                // This early failure goes to loginHandler, while every other outcome of this
                // thread goes to bindHandler; both handlers route failures to onError.
                if (context == null) {
                    loginHandler.sendMessage(message);
                    return;
                }

                String accountId = AppUtils.getSsoUid(context);

                // isSeries is still the shared field, so the latest login or provisionAll sets it
                // for every entry.
                PrePurchaseInfo m = VideoApiService.getInstance()
                        .findTvVideoPrice(contentId, accountId, isSeries, "AndroidTV",
                                AppUtils.getStringPref(context, "twmSsoSession"),
                                purchaseType, token, extPayment);

                if (m != null) {
                    message.what = 5000;
                    message.obj = m;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }

            // Results go to bindHandler, so success reaches onPrePurchaseUpdate instead of
            // onPrePurchase.
            if (!cancelled) {
                bindHandler.sendMessage(message);
            }
        }
    }

    class NoPayPurchaseThread extends Thread {

        boolean cancelled = false;
        private final String contentSourceId;
        private final String promotionId;

        NoPayPurchaseThread(String contentSourceId, String promotionId) {
            this.contentSourceId = contentSourceId;
            this.promotionId = promotionId;
        }

        public void run() {
            Message message = new Message();

            message.what = 5001;

            try {
                // With no context the failure is posted at once and skips the cancellation check.
                if (context == null) {
                    tokenHandler.sendMessage(message);
                    return;
                }

                String uId = AppUtils.getSsoUid(context);
                String sessionToken = AppUtils.getSsoSession(context);

                // Follows the isSeries left by the last login or provisionAll, which is "0" by
                // default.
                boolean mobileReg = "1".equalsIgnoreCase(isSeries);

                // The outer contentId goes out alongside this thread's contentSourceId and
                // promotionId and the SSO uid and session read here.
                ApiResponse ret = VideoApiService.getInstance()
                        .noPayPurchaseByPromotion(uId, PrePurchaseLoader.this.contentId, promotionId, mobileReg, sessionToken, contentSourceId);

                // A null response keeps the 5001 failure with no obj, which tokenHandler drops
                // without a callback.
                if (ret != null) {
                    message.what = 5000;
                    message.obj = ret;
                }

            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }

            // cancelToken sets this flag; a result posted before it is set is removed from
            // tokenHandler's queue instead.
            if (!cancelled) {
                tokenHandler.sendMessage(message);
            }
        }
    }
}
