/*
 * Fetches a list result and a credit summary on background threads and delivers each outcome to an
 * AnalyticsListener on the main thread. loadList and loadSummary each cancel any earlier request
 * of the same kind, start a fresh worker thread and show the shared progress dialog. Each worker
 * builds a Message that starts as failure code 5001, switches to 5000 with the result when the
 * request returns non-null, or carries the exception message on error, and posts it to its own
 * handler. The workers read keyword and type when they run, so setKeyword and setType must come
 * before loading for their values to be sent.
 */
package app.playback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvinix.myVideotv.R;

import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.livescore.ApiResponse;
import app.model.CreditOrder;
import app.tracking.AnalyticsListener;
import app.util.AppUtils;

import java.text.SimpleDateFormat;

/**
 * Runs the list request and the credit-summary request on worker threads
 * and posts their results to the listener on the main thread.
 */
public class BillLoader {

    /**
     * listHandler casts this to Activity, so it must be an Activity there; the workers also read
     * the SSO uid and session from it.
     */
    private Context context;
    private AnalyticsListener listener;

    /**
     * Sent with both requests, and null until setKeyword is called.
     */
    private String keyword = null;
    /**
     * Only a value equal to "1", ignoring case, makes the list request ask for mobile
     * registration; the default "0" does not.
     */
    private String type = "0";

    private NoPayPurchaseThread noPayPurchaseThread = null;
    private CreditExchangeThread creditExchangeThread = null;

    public BillLoader(Context c, AnalyticsListener pb2Listener) {
        this.context = c;
        this.listener = pb2Listener;
    }

    /**
     * The dialog is shown after cancelListFetch because the cancel step dismisses it.
     */
    private void startListFetch(String cursorId) {
        cancelListFetch();
        noPayPurchaseThread = new NoPayPurchaseThread(cursorId);
        noPayPurchaseThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    private void startSummaryFetch() {
        cancelSummaryFetch();
        creditExchangeThread = new CreditExchangeThread();
        creditExchangeThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    private void cancelListFetch() {
        if (noPayPurchaseThread != null) {
            // The flag is set under the thread's own monitor, matching the check in run, so after
            // this block the worker posts nothing further; a result it already posted is dropped
            // by the next line.
            synchronized (noPayPurchaseThread) {
                noPayPurchaseThread.cancelled = true;
            }
        }
        listHandler.removeCallbacksAndMessages(null);
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    private void cancelSummaryFetch() {
        if (creditExchangeThread != null) {
            creditExchangeThread.cancelled = true;
        }
        // Drops any summary result already queued on the main thread.
        summaryHandler.removeCallbacksAndMessages(null);
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    private Handler listHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            // A result arriving when context is null or the Activity is finishing is dropped,
            // after the dialog has already been dismissed.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Success only signals onPlayEnd; the ApiResponse in obj is not passed on.
                case 5000:
                    if (listener != null) {
                        listener.onPlayEnd();
                    }
                    break;
                default:
                    // A failure reaches onError only when obj holds an exception message; a null
                    // response, or an exception with a null message, posts 5001 with no obj and no
                    // callback follows.
                    if (listener != null && msg.obj != null && msg.obj instanceof String) {
                        listener.onError((String) msg.obj);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Handler summaryHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            switch (msg.what) {
                case 5000:
                    // CreditExchangeThread posts 5000 only with a non-null due date, which the
                    // formatting below relies on.
                    CreditOrder order = (CreditOrder) msg.obj;

                    // Dates come out zero-padded as year/month/day, so month 3 day 5 ends in
                    // /03/05.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    String dstr = sdf.format(order.getCreditDueDate().getTime());

                    String text;

                    // A positive remaining credit fills string L with the store service name, an
                    // empty second argument, the credit and the date; zero or negative credit uses
                    // string M with the date alone.
                    if (order.getRemainCredit() > 0) {
                        text = String.format(context.getString(R.string.L),
                                order.getStoreServiceName(), "", order.getRemainCredit(), dstr);
                    } else {
                        text = String.format(context.getString(R.string.M), dstr);
                    }

                    if (listener != null) {
                        listener.onLoad(text);
                    }

                    break;
                default:
                    // Every failure shows the fixed string i0; any exception message in obj is
                    // ignored.
                    if (listener != null && context != null) {
                        listener.onError(context.getString(R.string.i0));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void loadList(String cursorId) {
        startListFetch(cursorId);
    }

    public void loadSummary() {
        startSummaryFetch();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setType(String type) {
        this.type = type;
    }

    class NoPayPurchaseThread extends Thread {

        boolean cancelled = false;
        private String contentSourceId = null;

        public NoPayPurchaseThread(String contentSourceId) {
            this.contentSourceId = contentSourceId;
        }

        public void run() {
            Message message = new Message();
            message.what = 5001;

            try {
                // Without a context the failure is posted at once and skips the cancellation check
                // below.
                if (context == null) {
                    listHandler.sendMessage(message);
                    return;
                }

                String uId = AppUtils.getSsoUid(context);
                String sessionToken = AppUtils.getSsoSession(context);

                // Read at run time, so a setType call made after loadList but before this line
                // still takes effect.
                boolean mobileReg = "1".equalsIgnoreCase(type);

                ApiResponse ret = VideoApiService.getInstance()
                        .noPayPurchase(uId, keyword, mobileReg, sessionToken, contentSourceId);

                // A null response leaves the default 5001 with no obj, which listHandler treats as
                // a silent failure.
                if (ret != null) {
                    message.what = 5000;
                    message.obj = ret;
                }

            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }

            synchronized (this) {
                if (!cancelled) {
                    listHandler.sendMessage(message);
                }
            }
        }
    }

    class CreditExchangeThread extends Thread {

        boolean cancelled = false;

        public void run() {
            Message message = new Message();
            message.what = 5001;

            try {
                if (context == null) {
                    summaryHandler.sendMessage(message);
                    return;
                }

                String uId = AppUtils.getSsoUid(context);
                String sessionToken = AppUtils.getSsoSession(context);

                CreditOrder ret = VideoApiService.getInstance()
                        .videoCreditExchange(uId, keyword, "", sessionToken);

                // A result without a due date counts as failure, since summaryHandler formats that
                // date.
                if (ret != null && ret.getCreditDueDate() != null) {
                    message.what = 5000;
                    message.obj = ret;
                }

            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }

            if (!cancelled) {
                summaryHandler.sendMessage(message);
            }
        }
    }
}
