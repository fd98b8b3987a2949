/*
 * Drives a purchase flow for one activity: each request method cancels the previous worker thread
 * of its kind, checks the network, then starts a Thread subclass that calls a remote API with the
 * SSO uid and session and posts a Message to a matching Handler. A what of 5000 marks success with
 * the payload in obj, and 5001 marks failure with an error message or null. Each handler forwards
 * the outcome to the PurchaseDialogCallback, or sends a reset-style callback when the activity is
 * finishing. Shared fields link the steps: sequenceInfo from a note request feeds the invoice and
 * purchase threads, and orderResult from an order feeds the payment completion. The dialog methods
 * build QR-code alert dialogs, some of which finish the activity on dismissal, and showInfoPage
 * hosts a bundled HTML page in a full-screen dialog.
 */
package app.playback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinix.myVideotv.R;
import com.solnonia.andromedo.core.application.LibApplication;

import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.model.CommodityInfo;
import app.model.CompleteExtPaymentData;
import app.model.EncryptedResponse;
import app.model.ExtPaymentData;
import app.model.InvoiceInfo;
import app.model.NoteRequest;
import app.model.PurchaseResult;
import app.tracking.PurchaseDialogCallback;
import app.util.AppUtils;
import app.util.QrCodeGenerator;
import app.xmlmodel.AccountSummary;
import api2.DefaultServiceApi;
import account2.AccountInfo;
import net.dalsalio.ApiGatewayImpl;
import remote.ApiClient;
import web.urls.ApiUrls;
import webapi.AccountApi;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

/**
 * The context is cast to Activity in every handler and finish path, so it must be an Activity.
 * Each Handler field uses the no-argument constructor, so it binds to the Looper of the thread
 * that builds the controller, and all results arrive on that thread.
 */
public class PurchaseDialogController {
    private final Context context;
    /**
     * Sent by PurchaseNoteThread with every note request; requestProduct takes its own promotionId
     * parameter, which is used instead of this field.
     */
    private final String promotionId;
    /**
     * Receives every outcome on the handler thread; several handlers check it for null before use.
     */
    private final PurchaseDialogCallback callback;

    // --- Data models ---
    private CommodityInfo sequenceInfo = null;
    /**
     * Set only by orderHandler after a successful order. CompleteExtPaymentThread reads its seq id,
     * so a subscription request must follow a successful order.
     */
    private ExtPaymentData orderResult = null;
    /**
     * Image view of the dialog last built by showConfirmDialog or showSimpleDialog;
     * ImageLoadHandler draws the buy-URL QR code into it once a redirect token arrives.
     */
    private ImageView qrImage = null;

    // --- Worker threads ---
    private AccountQueryThread accountThread = null;
    /**
     * Each thread field keeps the latest thread of its kind so the matching cancel method can flag
     * it. A flagged thread still finishes its API call but skips posting the result.
     */
    private PurchaseNoteThread noteThread = null;
    private BalanceQueryThread balanceThread = null;
    private InvoiceQueryThread invoiceThread = null;
    private PurchaseServiceThread purchaseThread = null;
    private PurchaseOrderThread orderThread = null;
    private CompleteExtPaymentThread completeExtPaymentThread = null;
    private NotePurchaseDataThread notePurchaseDataThread = null;
    private RedirectTokenThread redirectTokenThread = null;

    // --- Handlers ---
    private ImageLoadHandler imageHandler = new ImageLoadHandler(this);
    /**
     * Snapshot of login data taken in the constructor; AccountQueryThread reads its binding uid to
     * choose the isVtsuid flag.
     */
    private final AccountInfo sessionManager;

    // --- Dialogs ---
    private AlertDialog alertDialog = null;
    /**
     * Built on the first showInfoPage call and reused afterwards; accountHandler closes it after
     * an account update succeeds.
     */
    private Dialog webDialog = null;

    // --- State ---
    private String extra;

    /**
     * Receives AccountQueryThread results. On 5000 obj is the AccountInfo; an info marked updated,
     * which only the "update" query produces, also closes the info page dialog. On failure obj is
     * the exception message, or null when the API returned no data.
     */
    private Handler accountHandler = new Handler() {
        @Override
        public void handleMessage(Message result) {
            // The progress dialog shown by requestAccount is closed first, whether or not the
            // result is delivered.
            ErrorDialogManager.getInstance().dismissProgressDialog();
            // Results are delivered only while the activity is alive; otherwise onReset tells the
            // caller the request ended without an outcome.
            if (context != null && !((Activity) context).isFinishing() && callback != null) {
                if (result.what == 5000) {
                    AccountInfo ai = (AccountInfo) result.obj;
                    if (ai.isUpdated()) {
                        if (webDialog != null) {
                            webDialog.dismiss();
                        }
                    }
                    if(callback != null) {
                        callback.onAccountInfo(ai);
                    }
                } else {
                    String errMsg = (String) result.obj;
                    callback.onError(errMsg);
                }
                super.handleMessage(result);
            } else {
                if (callback != null) {
                    callback.onReset();
                }
            }
        }
    };

    //-----  Note  -----//
    private Handler sequenceHandler = new Handler() {
        // Receives PurchaseNoteThread results: 5000 carries the CommodityInfo that the thread also
        // stored in sequenceInfo, and anything else carries an error message for onError.
        @Override
        public void handleMessage(Message result) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing() && callback != null) {
                if (result.what == 5000) {
                    CommodityInfo si = (CommodityInfo) result.obj;
                    callback.onCommodityInfo(si);
                } else {
                    String errMsg = (String) result.obj;
                    callback.onError(errMsg);
                }
                super.handleMessage(result);
            } else {
                if (callback != null) {
                    callback.onReset();
                }
            }
        }
    };

    //----- Balance query -----//
    private Handler balanceHandler = new Handler() {
        @Override
        public void handleMessage(Message result) {
            // No progress dialog is involved here. A failure becomes the totals {0, 0}, so while
            // the activity is alive onIndexes fires with a two-element array in both cases and the
            // error text in obj is dropped.
            if (context != null && !((Activity) context).isFinishing() && callback != null) {
                int[] totals = null;
                if (result.what == 5000) {
                    totals = (int[]) result.obj;
                } else {
                    totals = new int[]{0,0};
                }
                callback.onIndexes(totals);
                super.handleMessage(result);
            } else {
                if (callback != null) {
                    callback.onReset();
                }
            }
        }
    };

    //-----  Query invoice  -----//
    private Handler invoiceHandler = new Handler() {
        @Override
        public void handleMessage(Message result) {
            if (context != null && !((Activity) context).isFinishing() && callback != null) {
                // On success the encrypted data is decrypted by the SDK client, URL-decoded as
                // UTF-8 and parsed by ApiClient.parseInvoiceData into the same EncryptedResponse,
                // whose payload and extra then go to onResult.
                if (result.what == 5000) {
                    EncryptedResponse encryptedResponse = (EncryptedResponse) result.obj;
                    if (encryptedResponse != null) {
                        String decodedInfo = ((LibApplication) LibApplication.getAppContext()).sdkClient.decrypt(encryptedResponse.encData);
                        try {
                            decodedInfo = URLDecoder.decode(decodedInfo, "UTF-8");
                            ApiClient.parseInvoiceData(decodedInfo, encryptedResponse);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        callback.onResult(encryptedResponse.payload, encryptedResponse.extra);
                        // Returning here skips super.handleMessage, which is only reached on the
                        // failure path.
                        return;
                    }
                }
                // A failure, or a success whose object is null, reports onResult(null, null)
                // rather than an error message.
                callback.onResult(null, null);

                super.handleMessage(result);
            } else {
                if (callback != null) {
                    callback.onReset();
                }
            }
        }
    };

    //-----  Purchase  -----//
    private Handler purchaseHandler = new Handler() {
        // Receives PurchaseServiceThread results: success passes the PurchaseResult to
        // onPurchaseResult and failure routes the error text through onTitle. The finishing branch
        // signals with an empty onTitle instead of onReset.
        @Override
        public void handleMessage(Message result) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing()) {
                PurchaseResult purchaseResult;
                if (result.what == 5000) {
                    purchaseResult = (PurchaseResult) result.obj;
                    callback.onPurchaseResult(purchaseResult);
                } else {
                    String errMsg = (String) result.obj;
                    callback.onTitle(errMsg);
                }
                super.handleMessage(result);
            } else {
                if (callback != null) {
                    callback.onTitle("");
                }
            }
        }
    };

    //-----  Initiate exchange order  -----//
    private Handler orderHandler = new Handler() {
        // Success stores the ExtPaymentData in orderResult before handing it over, and that stored
        // value is what a later requestSubscription sends. Failure reports through onUrl, and a
        // finishing activity gets onUrl with an empty string.
        @Override
        public void handleMessage(Message result) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing()) {
                if (result.what == 5000) {
                    orderResult = (ExtPaymentData) result.obj;
                    callback.onExtPayment(orderResult);
                } else {
                    String errMsg = (String) result.obj;
                    callback.onUrl(errMsg);
                }
                super.handleMessage(result);
            } else {
                if (callback != null) {
                    callback.onUrl("");
                }
            }
        }
    };

    //----- Subscription -----//
    private Handler subscriptionHandler = new Handler() {
        // Failure reports through onExtPaymentWithId together with the order held in orderResult,
        // so the caller still sees the order it tried to complete; an empty message marks the
        // finishing case.
        @Override
        public void handleMessage(Message result) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing()) {
                if (result.what == 5000) {
                    CompleteExtPaymentData exPaymentData = (CompleteExtPaymentData) result.obj;
                    callback.onCompleteExtPayment(exPaymentData);
                } else {
                    String errMsg = (String) result.obj;
                    callback.onExtPaymentWithId(errMsg, orderResult);
                }
                super.handleMessage(result);
            } else {
                if (callback != null) {
                    callback.onExtPaymentWithId("", orderResult);
                }
            }
        }
    };

    /**
     * Receives NotePurchaseDataThread results: the returned string goes to onCode on success, the
     * error text to onStatus on failure, and an empty onStatus marks a finishing activity.
     */
    private Handler productHandler = new Handler() {
        @Override
        public void handleMessage(Message result) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing()) {
                if (result.what == 5000) {
                    callback.onCode((String) result.obj);
                } else {
                    String errMsg = (String) result.obj;
                    callback.onStatus(errMsg);
                }
                super.handleMessage(result);
            } else {
                if (callback != null) {
                    callback.onStatus("");
                }
            }
        }
    };

    /**
     * Login data is read only here, so sessionManager keeps this snapshot for the life of the
     * controller.
     */
    public PurchaseDialogController(Context context, String promotionId, PurchaseDialogCallback callback) {
        this.context = context;
        this.promotionId = promotionId;
        this.callback = callback;
        this.sessionManager = AppUtils.readLoginData(context);
    }

    /**
     * Set by okAndDismiss, and by confirmAndDismiss when a listener ran. The dismiss listeners of
     * showConfirmDialog and showProductInfoDialog finish the activity only while it is false.
     * Nothing resets it, so after one confirm no later dismissal of either dialog finishes the
     * activity.
     */
    private boolean actionTaken = false;

    /**
     * Cancel path of showSimpleDialog. A failing dismiss is caught and printed, and alertDialog is
     * cleared either way so later helpers see no dialog.
     */
    private void dismissClickAlert(View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        alertDialog = null;
    }

    /**
     * Confirm path of showSimpleDialog: runs the caller's listener first, then dismisses. That
     * dialog has no dismiss listener, so the activity stays open, and alertDialog is left pointing
     * at the closed dialog.
     */
    private void clickAndDismiss(View.OnClickListener onClickListener, View v) {
        if(alertDialog != null) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            alertDialog.dismiss();
        }
    }

    /**
     * Cancel path of showSimpleProductDialog, with the same catch-and-clear steps as
     * dismissClickAlert.
     */
    private void dismissActionAlert(View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        alertDialog = null;
    }

    /**
     * Confirm path of showSimpleProductDialog; it leaves actionTaken unchanged.
     */
    private void actionAndDismiss(View.OnClickListener onClickListener, View v) {
        if(alertDialog != null) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            alertDialog.dismiss();
        }
    }

    /**
     * Dismiss listener of showConfirmDialog. It runs for every dismissal, including the cancel
     * button, a back press and the close done by ImageLoadHandler when no token arrives.
     */
    private void finishOnConfirmDialogDismiss(DialogInterface dialog) {
        if(!actionTaken) {
            if (context != null) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Cancel button of showConfirmDialog. The dismiss fires finishOnConfirmDialogDismiss with
     * actionTaken still false, so cancelling finishes the activity unless an earlier confirm set
     * the flag.
     */
    private void dismissOkAlert(View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        alertDialog = null;
    }

    /**
     * Confirm path of showConfirmDialog. actionTaken is set before dismiss because dismiss runs
     * the listener, which reads the flag; in the other order the activity would finish after a
     * confirm. Unlike confirmAndDismiss, it sets the flag even with a null listener.
     */
    private void okAndDismiss(View.OnClickListener onClickListener, View v) {
        if(alertDialog != null) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            actionTaken = true;
            alertDialog.dismiss();
        }
    }

    /**
     * Cancel path of showProductInfoDialog; the dismissal then finishes the activity through
     * finishOnDismiss unless actionTaken is already set.
     */
    private void dismissAlert(View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        alertDialog = null;
    }

    /**
     * Confirm path of showProductInfoDialog. The flag is set only when a listener ran, so with a
     * null listener the confirm button closes the dialog and the activity finishes.
     */
    private void confirmAndDismiss(View.OnClickListener onClickListener, View v) {
        if(alertDialog != null) {
            if (onClickListener != null) {
                onClickListener.onClick(v);
                actionTaken = true;
            }
            alertDialog.dismiss();
        }
    }

    /**
     * Finishes the activity when the dialog closes without a confirmed action.
     */
    private void finishOnDismiss(DialogInterface dialog) {
        if(!actionTaken) {
            if (context != null) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Update button of the info page: re-queries the account with "update", and accountHandler
     * closes the page once that marked result arrives.
     */
    private void onUpdateClicked(View v) {
        requestAccount("update");
    }

    /**
     * Close button of the info page finishes the whole activity, not only the dialog.
     */
    private void onCloseClicked(View v) {
        ((Activity)context).finish();
    }

    /**
     * Key listener of the info page dialog. Back is acted on at key up, finishing the activity and
     * consuming the event; the down event and every other key return false so the dialog handles
     * them as usual.
     */
    private boolean onBackKeyPressed(DialogInterface arg0, int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                break;
            case KeyEvent.ACTION_UP:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                   ((Activity)context).finish();
                   return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Cancels any earlier token request and its queued result before starting a new one, so a
     * token meant for an earlier dialog is not drawn into the new one.
     */
    private void startRedirectTokenThread() {
        cancelRedirectTokenThread();
        redirectTokenThread = new RedirectTokenThread();
        redirectTokenThread.start();
    }

    /**
     * cancelAccountThread
     * Cancel account query.
     */
    private void cancelAccountThread() {
        // The thread is not interrupted; the flag only stops it from posting. Clearing the handler
        // queue also drops a result that was posted before the flag was set.
        if (accountThread != null && !accountThread.cancelled) {
            accountThread.cancelled = true;
        }

        accountHandler.removeCallbacksAndMessages(null);
    }

    /**
     * cancelSubscriptionThread
     * Cancel subscription query.
     */
    private void cancelSubscriptionThread() {
        // Same flag-and-clear steps as cancelAccountThread, for the payment completion thread.
        if (completeExtPaymentThread != null && !completeExtPaymentThread.cancelled) {
            completeExtPaymentThread.cancelled = true;
        }

        subscriptionHandler.removeCallbacksAndMessages(null);
    }

    private void cancelRedirectTokenThread() {
        if (redirectTokenThread != null && !redirectTokenThread.cancelled) {
            redirectTokenThread.cancelled = true;
        }

        // imageHandler serves only RedirectTokenThread, so clearing it drops only stale bill-text
        // results.
        imageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * cancelOrderThread
     * Cancel the exchange order thread.
     */
    private void cancelOrderThread() {
        // A flagged order thread may still finish its request, but its result no longer reaches
        // orderHandler, so orderResult keeps its earlier value.
        if (orderThread != null && !orderThread.cancelled) {
            orderThread.cancelled = true;
        }

        orderHandler.removeCallbacksAndMessages(null);
    }

    private void cancelNoteThread() {
        // Flags the note thread; that thread still writes sequenceInfo on success even when
        // flagged, since the write comes before the post check.
        if (noteThread != null && !noteThread.cancelled) {
            noteThread.cancelled = true;
        }

        sequenceHandler.removeCallbacksAndMessages(null);
    }

    private void cancelProductThread() {
        // Same flag-and-clear steps, for the purchase-data thread.
        if (notePurchaseDataThread != null && !notePurchaseDataThread.cancelled) {
            notePurchaseDataThread.cancelled = true;
        }

        productHandler.removeCallbacksAndMessages(null);
    }

    private void cancelPurchaseThread() {
        // Same flag-and-clear steps, for the purchase thread.
        if (purchaseThread != null && !purchaseThread.cancelled) {
            purchaseThread.cancelled = true;
        }

        purchaseHandler.removeCallbacksAndMessages(null);
    }

    private void cancelBalanceThread() {
        // Same flag-and-clear steps, for the balance thread.
        if (balanceThread != null && ! balanceThread.cancelled) {
            balanceThread.cancelled = true;
        }

        balanceHandler.removeCallbacksAndMessages(null);
    }

    private void cancelInvoiceThread() {
        // Same flag-and-clear steps, for the invoice thread.
        if (invoiceThread != null && !invoiceThread.cancelled) {
            invoiceThread.cancelled = true;
        }

        invoiceHandler.removeCallbacksAndMessages(null);
    }

    /**
     * showConfirmDialog
     * The QR code is filled in once the bill text has been loaded.
     */
    public void showConfirmDialog(final String title, final String message, final String ext, View.OnClickListener callback) {
        // ImageLoadHandler builds the buy URL from this field when the token arrives, so it is
        // stored before the token thread starts.
        this.extra = ext;
        // The token request runs while the dialog is built; the QR image is filled in later by
        // ImageLoadHandler, and a failed request closes this dialog instead.
        startRedirectTokenThread();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.c);
        View view = LayoutInflater.from(context).inflate(R.layout.Q0, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.Q5);
        TextView tvMessage = (TextView) view.findViewById(R.id.W);
        TextView tvSubMessage = (TextView) view.findViewById(R.id.X);
        // Kept in the field, replacing any earlier dialog's image, so the token result is drawn
        // into the newest dialog.
        qrImage = (ImageView) view.findViewById(R.id.D4);
        Button btnConfirm = (Button) view.findViewById(R.id.N);
        Button btnCancel = (Button) view.findViewById(R.id.l);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        tvSubMessage.setVisibility(View.GONE);
        btnConfirm.setOnClickListener(v -> okAndDismiss(callback, v));
        btnCancel.setOnClickListener(v -> dismissOkAlert(v));

        builder.setView(view);

        // The field now points at this dialog; the dismiss helpers and ImageLoadHandler act on
        // whichever dialog was built last.
        alertDialog = builder.create();
        // With this listener, any dismissal finishes the activity unless okAndDismiss has set
        // actionTaken.
        alertDialog.setOnDismissListener(dialog -> finishOnConfirmDialogDismiss(dialog));
        alertDialog.show();
    }

    /**
     * showProductInfoDialog
     * Show product info.
     *
     * @param title Alert Title
     * @param message Alert Message
     */
    public void showProductInfoDialog(String title, String message, String promotioId, String type,
                                      String seriesType, Boolean fourEps, View.OnClickListener callback,
                                      boolean isBoy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.c);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.Q0, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.Q5);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.W);
        TextView tvSubMessage = (TextView) dialogView.findViewById(R.id.X);

        ImageView ivQrCode = (ImageView) dialogView.findViewById(R.id.D4);

        Button btnConfirm = (Button) dialogView.findViewById(R.id.N);
        Button btnCancel = (Button) dialogView.findViewById(R.id.l);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        // INVISIBLE keeps the sub message's space in the layout, unlike the GONE used by the
        // token-driven dialogs.
        if (isBoy) {
            tvSubMessage.setVisibility(View.VISIBLE);
        } else {
            tvSubMessage.setVisibility(View.INVISIBLE);
        }

        // On the one device model matched below, an isSharp=Y query item is added to the URL.
        boolean isSharp = false;
        String sharp = "";
        if (Build.MODEL.equalsIgnoreCase("LC_40FOC466T")) {
            sharp = "?isSharp=Y";
            isSharp = true;
        }

        // The branches are tried in order: type "SVC" wins over seriesType, then seriesType "0" to
        // "3" put promotioId into contentID or packingID, and "buy" builds a deposit URL. With no
        // match oUrl stays empty and ends up as just "?openingPage=false".
        String oUrl = "";
        if (type != null && type.equals("SVC")) {
            // fourEps is a Boolean that is unboxed here, so it must be non-null whenever type is
            // "SVC".
            if (fourEps) {
                // The sharp suffix starts with "?" after the fragment. Example: on the matched
                // model the URL becomes wwwUrl + "intro#month?isSharp=Y&openingPage=false";
                // otherwise it is wwwUrl + "intro#month?openingPage=false".
                oUrl = ApiUrls.wwwUrl + "intro#fourEPS" + sharp;
            } else {
                oUrl = ApiUrls.wwwUrl + "intro#month" + sharp;
            }
        } else if (seriesType != null && seriesType.equals("0")) {
            // Example: seriesType "0" with promotioId "A1" gives wwwUrl +
            // "MyVideo/m/movieIntro.do?seriesType=0&contentID=A1", plus "&isSharp=Y" on the
            // matched model, then "&openingPage=false".
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/movieIntro.do?seriesType=0&contentID=" + promotioId;
            if (isSharp) {
                oUrl += "&isSharp=Y";
            }
        } else if (seriesType != null && seriesType.equals("1")) {
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/movieIntro.do?packingID=" + promotioId + "&seriesType=1";
            if (isSharp) {
                oUrl += "&isSharp=Y";
            }
        } else if (seriesType != null && seriesType.equals("2")) {
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/movieIntro.do?packingID=" + promotioId + "&seriesType=2";
            if (isSharp) {
                oUrl += "&isSharp=Y";
            }
        } else if (seriesType != null && seriesType.equals("3")) {
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/movieIntro.do?seriesType=3&packingID=" + promotioId;
            if (isSharp) {
                oUrl += "&isSharp=Y";
            }
        } else if (seriesType != null && seriesType.equalsIgnoreCase("buy")) {
            // The deposit URL carries the SSO session as its token parameter, so the QR code holds
            // that session.
            String sso_Session = AppUtils.getSsoSession(context);
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/deposit.do?token=" + sso_Session;
        }
        // openingPage=false is added in every case, joined with "?" only when the URL has no query
        // part yet.
        if (!oUrl.contains("?")) {
            oUrl += "?openingPage=false";
        } else {
            oUrl += "&openingPage=false";
        }
        // The QR bitmap is generated at once from the built URL, unlike the token-driven dialogs,
        // which wait for RedirectTokenThread.
        if (ivQrCode != null) {
            ivQrCode.setImageBitmap(QrCodeGenerator.generateQrCode(oUrl));
        }

        btnConfirm.setOnClickListener(v -> confirmAndDismiss(callback, v));
        btnCancel.setOnClickListener(v -> dismissAlert(v));

        builder.setView(dialogView);

        alertDialog = builder.create();
        // Dismissal finishes the activity unless confirmAndDismiss ran a listener first.
        alertDialog.setOnDismissListener(dialog -> finishOnDismiss(dialog));
        alertDialog.show();
    }

    /**
     * Same token-driven QR flow as showConfirmDialog, but no dismiss listener is set and
     * actionTaken is untouched, so closing never finishes the activity. A failed token request
     * still closes the dialog through ImageLoadHandler.
     */
    public void showSimpleDialog(final String title, final String message, final String ext, View.OnClickListener callback) {
        this.extra = ext;
        startRedirectTokenThread();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.c);
        View view = LayoutInflater.from(context).inflate(R.layout.Q0, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.Q5);
        TextView tvMessage = (TextView) view.findViewById(R.id.W);
        TextView tvSubMessage = (TextView) view.findViewById(R.id.X);
        qrImage = (ImageView) view.findViewById(R.id.D4);
        Button btnConfirm = (Button) view.findViewById(R.id.N);
        Button btnCancel = (Button) view.findViewById(R.id.l);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        tvSubMessage.setVisibility(View.GONE);
        // Confirm runs the caller's listener and closes; cancel only closes and clears the field.
        btnConfirm.setOnClickListener(v -> clickAndDismiss(callback, v));
        btnCancel.setOnClickListener(v -> dismissClickAlert(v));

        builder.setView(view);

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows product info without finishing the activity on dismiss.
     */
    public void showSimpleProductDialog(String title, String message, String promotioId, String type,
                                      String seriesType, Boolean fourEps, View.OnClickListener callback,
                                      boolean isBoy) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.c);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.Q0, null);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.Q5);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.W);
        TextView tvSubMessage = (TextView) dialogView.findViewById(R.id.X);

        ImageView ivQrCode = (ImageView) dialogView.findViewById(R.id.D4);

        Button btnConfirm = (Button) dialogView.findViewById(R.id.N);
        Button btnCancel = (Button) dialogView.findViewById(R.id.l);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        if (isBoy) {
            tvSubMessage.setVisibility(View.VISIBLE);
        } else {
            tvSubMessage.setVisibility(View.INVISIBLE);
        }

        // The URL is built exactly as in showProductInfoDialog, so both dialogs encode the same QR
        // text for the same arguments.
        boolean isSharp = false;
        String sharp = "";
        if (Build.MODEL.equalsIgnoreCase("LC_40FOC466T")) {
            sharp = "?isSharp=Y";
            isSharp = true;
        }

        String oUrl = "";
        if (type != null && type.equals("SVC")) {
            if (fourEps) {
                oUrl = ApiUrls.wwwUrl + "intro#fourEPS" + sharp;
            } else {
                oUrl = ApiUrls.wwwUrl + "intro#month" + sharp;
            }
        } else if (seriesType != null && seriesType.equals("0")) {
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/movieIntro.do?seriesType=0&contentID=" + promotioId;
            if (isSharp) {
                oUrl += "&isSharp=Y";
            }
        } else if (seriesType != null && seriesType.equals("1")) {
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/movieIntro.do?packingID=" + promotioId + "&seriesType=1";
            if (isSharp) {
                oUrl += "&isSharp=Y";
            }
        } else if (seriesType != null && seriesType.equals("2")) {
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/movieIntro.do?packingID=" + promotioId + "&seriesType=2";
            if (isSharp) {
                oUrl += "&isSharp=Y";
            }
        } else if (seriesType != null && seriesType.equals("3")) {
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/movieIntro.do?seriesType=3&packingID=" + promotioId;
            if (isSharp) {
                oUrl += "&isSharp=Y";
            }
        } else if (seriesType != null && seriesType.equalsIgnoreCase("buy")) {
            String sso_Session = AppUtils.getSsoSession(context);
            oUrl = ApiUrls.wwwUrl + "MyVideo/m/deposit.do?token=" + sso_Session;
        }
        if (!oUrl.contains("?")) {
            oUrl += "?openingPage=false";
        } else {
            oUrl += "&openingPage=false";
        }
        if (ivQrCode != null) {
            ivQrCode.setImageBitmap(QrCodeGenerator.generateQrCode(oUrl));
        }

        // actionAndDismiss leaves actionTaken alone; since this dialog has no dismiss listener,
        // the flag would have no effect here anyway.
        btnConfirm.setOnClickListener(v -> actionAndDismiss(callback, v));
        btnCancel.setOnClickListener(v -> dismissActionAlert(v));

        builder.setView(dialogView);

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the bundled InfoPage.html asset in a full-screen translucent dialog with update and
     * close buttons.
     */
    public void showInfoPage() {
        View view = LayoutInflater.from(context).inflate(R.layout.a, null, false);
        Button btnUpDate = (Button) view.findViewById(R.id.f);
        Button btnClose = (Button) view.findViewById(R.id.b2);

        btnUpDate.setOnClickListener(v -> onUpdateClicked(v));
        btnClose.setOnClickListener(v -> onCloseClicked(v));

        // Focus starts on the update button, so key navigation begins there.
        btnUpDate.requestFocus();

        WebView webView = (WebView) view.findViewById(R.id.h);
        WebSettings webSetting = webView.getSettings();
        // JavaScript, automatic window opening and file access are turned on for the local asset
        // page.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);

        webSetting.setGeolocationEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);

        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);

        // A scale of 0 keeps the WebView default, which together with overview mode and the wide
        // viewport fits the page to the screen width.
        webView.setInitialScale(0);
        webView.loadUrl("file:///android_asset/InfoPage.html");

        // The dialog, its window layout and its key listener are set up on the first call and
        // reused by later calls.
        if (webDialog == null) {
            webDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = webDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
            // MATCH_PARENT in both directions makes the dialog fill the screen.
            webDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            webDialog.setContentView(view);
            webDialog.setOnKeyListener((dialog, keyCode, event) -> onBackKeyPressed(dialog, keyCode, event));
        }
        webDialog.show();
    }

    /**
     * Shows the progress dialog that accountHandler later closes; without network a server-error
     * dialog is shown and no thread starts.
     */
    public void requestAccount(String accountQuery) {
        ErrorDialogManager.getInstance().showProgressDialog(context);

        cancelAccountThread();
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(context, false);
            return;
        }
        accountThread = new AccountQueryThread(accountQuery);
        accountThread.start();
    }

    /**
     * Unlike requestAccount, a missing network is reported through onReset rather than a
     * server-error dialog.
     */
    public void requestSubscription(String productId, boolean saveDefaultPayType, String purchaseToken, String packageName) {
        cancelSubscriptionThread();
        if (!AppUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onReset();
            }
            return;
        }
        completeExtPaymentThread = new CompleteExtPaymentThread(productId, saveDefaultPayType, purchaseToken, packageName);
        completeExtPaymentThread.start();
    }

    /**
     * Product type "1" uses storeServiceId. Type "2" needs the fields that requestOrderWithDetails
     * supplies.
     */
    public void requestOrder(String productType, String productId, String storeServiceId) {
        // Without network the caller gets onReset and no thread starts; an earlier order thread
        // has already been cancelled by then.
        cancelOrderThread();
        if (!AppUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onReset();
            }
            return;
        }
        orderThread = new PurchaseOrderThread(productType, productId, storeServiceId);
        orderThread.start();
    }

    /**
     * Meant for product type "2". isSeries must be non-null, and "1" marks a series.
     */
    public void requestOrderWithDetails(String productType, String productId,
                                        String contentId, String contentSourceId, String isSeries) {
        cancelOrderThread();
        if (!AppUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onReset();
            }
            return;
        }

        // This constructor leaves storeServiceId null, which type "2" does not read.
        orderThread = new PurchaseOrderThread(productType, productId, contentId, contentSourceId, isSeries);
        orderThread.start();
    }

    /**
     * sequenceHandler closes the progress dialog. The CommodityInfo this request returns is kept
     * in sequenceInfo for requestInvoice and requestPurchase, so those must follow a successful
     * call.
     */
    public void requestNote(NoteRequest noteRequest) {
        ErrorDialogManager.getInstance().showProgressDialog(context);

        cancelNoteThread();
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(context, false);
            return;
        }
        noteThread = new PurchaseNoteThread(noteRequest);
        noteThread.start();
    }

    /**
     * The promotionId parameter, not the field, is what the thread sends.
     */
    public void requestProduct(String promotionId, String contentId, String contentSourceId, boolean isSeries, String needOtp) {
        ErrorDialogManager.getInstance().showProgressDialog(context);

        cancelProductThread();
        if (!AppUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onReset();
            }
            return;
        }

        notePurchaseDataThread = new NotePurchaseDataThread(promotionId, contentId, contentSourceId, isSeries, needOtp);
        notePurchaseDataThread.start();
    }

    /**
     * Needs sequenceInfo from an earlier successful requestNote; the thread encrypts the request
     * with that sequence's server key and seqId.
     */
    public void requestPurchase(InvoiceInfo purchaseRequest) {
        cancelPurchaseThread();
        if (!AppUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onReset();
            }
            return;
        }
        purchaseThread = new PurchaseServiceThread(purchaseRequest);
        purchaseThread.start();
    }

    /**
     * Shorthand for requestBalanceType with isAllSP set to "0".
     */
    public void requestBalance(String uId) {
        requestBalanceType(uId, "0");
    }

    /**
     * requestBalanceType
     *
     * @param uId
     */
    public void requestBalanceType(String uId, String isAllSP) {
        // isAllSP is passed unchanged to queryBalance; without network a server-error dialog
        // replaces the callback.
        cancelBalanceThread();
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(context, false);
            return;
        }
        balanceThread = new BalanceQueryThread(uId, isAllSP);
        balanceThread.start();
    }

    /**
     * The thread reads sequenceInfo.seqId, so a successful requestNote must come first.
     */
    public void requestInvoice() {
        cancelInvoiceThread();
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(context, false);
            return;
        }

        invoiceThread = new InvoiceQueryThread();
        invoiceThread.start();
    }

    /**
     * AccountQueryThread
     * Query Account.
     *
     */
    private class AccountQueryThread extends Thread {
        /**
         * Set from the main thread by cancelAccountThread and checked just before posting.
         */
        boolean cancelled = false;
        String accountQuery;
        AccountQueryThread(String accountQuery) {
            this.accountQuery = accountQuery;
        }

        @Override
        public void run() {
            // Starts as failure; only a non-null AccountInfo turns it into 5000, so a null from
            // the API is a failure with a null obj.
            Message msg = new Message();
            msg.what = 5001;  // failed
            try {
                String memberId = AppUtils.getSsoUid(context);
                String token = AppUtils.getSsoSession(context);
                // isVtsuid is "1" when the stored login has a non-empty binding uid, else "0".
                String isVtsuid = "0";
                if (sessionManager != null && !TextUtils.isEmpty(sessionManager.getBindingUId())) {
                    isVtsuid = "1";
                }
                AccountInfo data = AccountApi.getInstance().queryAccount(memberId, token, accountQuery, isVtsuid);
                if (data != null) {
                    // The updated mark is what makes accountHandler close the info page.
                    if (accountQuery.equalsIgnoreCase("update")) {
                        data.setUpdated(true);
                    }
                    msg.what = 5000; //success
                    msg.obj = data;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
                // The stack trace is also sent as an app log tagged with the function name.
                AppUtils.sendAppLog(context, "NewPurchaseModel", "fun=AccountAOC&Exception=" + AppUtils.getStackTraceText(e));
            }
            if (!cancelled) {
                accountHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Thread to query new purchase.
     *
     */
    private class PurchaseNoteThread extends Thread {
        boolean cancelled = false;
        NoteRequest basket;

        PurchaseNoteThread(NoteRequest basket) {
            this.basket = basket;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;  // failed
            try {
                // phoneId is the SDK client's encoded public key.
                String phoneId = ((LibApplication)LibApplication.getAppContext()).sdkClient.getEncodedPublicKey();
                String token = AppUtils.getSsoSession(context);
                String memberId = AppUtils.getSsoUid(context);

                // The literal "android_handset" and the controller-level promotionId are sent
                // along with the basket.
                CommodityInfo sequence = VideoApiService.getInstance().notePurchaseAndGetKey(phoneId, token, "android_handset", memberId, promotionId, basket);
                if (sequence != null) {
                    // sequenceInfo is written on this worker thread and read later by the invoice
                    // and purchase threads.
                    sequenceInfo = sequence;
                    msg.what = 5000;
                    msg.obj = sequence;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
                AppUtils.sendAppLog(context, "NewPurchaseModel", "fun=" + "NotePurchaseAndGetKey" + "&PromotionId=" + promotionId + "&" + basket.toString() + "&Exception=" + AppUtils.getStackTraceText(e));
            }
            if (!cancelled) {
                sequenceHandler.sendMessage(msg);
            }
        }
    }

    /**
     * BalanceQueryThread
     * Query Balance.
     *
     */
    private class BalanceQueryThread extends Thread {
        boolean cancelled = false;
        String uId;
        /**
         * The default "0" is replaced by the constructor argument.
         */
        String isAllSP = "0";

        BalanceQueryThread(String uId, String isAllSP) {
            this.uId = uId;
            this.isAllSP = isAllSP;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;  // failed

            try {
                int[] totals = new int[2];
                // A null summary throws on getType1Total, which is reported as a failure and shown
                // as {0, 0} by balanceHandler.
                AccountSummary balance = DefaultServiceApi.getInstance().queryBalance(uId, AppUtils.getSsoSession(context), isAllSP);
                // totals[0] and totals[1] keep the order in which balanceHandler passes them to
                // onIndexes.
                totals[0] = balance.getType1Total();
                totals[1] = balance.getType2Total();
                if (!cancelled) {
                    msg.what = 5000;
                    msg.obj = totals;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
                AppUtils.sendAppLog(context, "NewPurchaseModel", "fun=GetBalanceSPList&Exception=" + AppUtils.getStackTraceText(e));
            }
            if (!cancelled) {
                balanceHandler.sendMessage(msg);
            }
        }
    }

    /**
     * InvoiceQueryThread
     * Query invoice.
     *
     */
    private class InvoiceQueryThread extends Thread {
        boolean cancelled = false;
        InvoiceQueryThread() {
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;  // failed
            try {
                // With a null context the thread returns without posting, so no callback arrives.
                if (context == null) {
                    return;
                }
                String memberId = AppUtils.getSsoUid(context);
                String token = AppUtils.getSsoSession(context);
                String phoneId = ((LibApplication)LibApplication.getAppContext()).sdkClient.getEncodedPublicKey();
                // When sequenceInfo is null this access throws and a failure is posted; the log
                // below is skipped in that case.
                EncryptedResponse invoiceImage = VideoApiService.getInstance().queryInvoice(memberId, token, sequenceInfo.seqId, phoneId);
                if (invoiceImage != null) {
                    msg.what = 5000;
                    msg.obj = invoiceImage;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
                if (sequenceInfo != null) {
                    AppUtils.sendAppLog(context, "NewPurchaseModel", "fun=QueryInvoice&seqId=" + sequenceInfo.seqId + "&Exception=" + AppUtils.getStackTraceText(e));
                }
            }
            if (!cancelled) {
                invoiceHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Thread to submit a purchase.
     *
     */
    private class PurchaseServiceThread extends Thread {
        boolean cancelled = false;
        InvoiceInfo purchaseRequest;

        PurchaseServiceThread(InvoiceInfo request) {
            purchaseRequest = request;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;  // failed

            // The noted sequence's server public key and seqId are stored under "purchase", the
            // same label used to encrypt below, so the two calls stay paired.
            try {
                ((LibApplication)LibApplication.getAppContext()).sdkClient.storePublicKey(sequenceInfo.serverPublicKey, sequenceInfo.seqId, "purchase");
                String memberId = AppUtils.getSsoUid(context);
                String token = AppUtils.getSsoSession(context);
                // uId, ssoSession and seqId are set before invoiceToJson reads the request. data
                // then holds the JSON, and encData its encrypted form, which is what is sent.
                purchaseRequest.uId = memberId;
                purchaseRequest.ssoSession = token;
                purchaseRequest.seqId = sequenceInfo.seqId;
                purchaseRequest.data = ApiClient.invoiceToJson(purchaseRequest);

                purchaseRequest.encData = ((LibApplication)LibApplication.getAppContext()).sdkClient.encrypt(purchaseRequest.data, "purchase");

                // Success needs a non-null PurchaseResult; a null return is a failure with a null
                // obj.
                PurchaseResult result = VideoApiService.getInstance().purchaseServiceCm(purchaseRequest);
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
                if (sequenceInfo != null) {
                    AppUtils.sendAppLog(context, "NewPurchaseModel", "fun=PurchaseServiceCM&seqId=" + sequenceInfo.seqId + "&Exception=" + AppUtils.getStackTraceText(e));
                }
            }
            if (!cancelled) {
                purchaseHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Thread to initiate exchange order.
     *
     */
    private class PurchaseOrderThread extends Thread {
        boolean cancelled = false;
        /**
         * Only the fields of the constructor used are set; the others stay null.
         */
        String productType;
        String productId;
        String storeServiceId;
        String contentId;
        String contentSourceId;
        String isSeries;

        PurchaseOrderThread(String productType, String productId, String storeServiceId) {
            this.productType = productType;
            this.productId = productId;
            this.storeServiceId = storeServiceId;
        }

        PurchaseOrderThread(String productType, String productId, String contentId,
                            String contentSourceId, String isSeries) {
            this.productType = productType;
            this.productId = productId;
            this.contentId = contentId;
            this.contentSourceId = contentSourceId;
            this.isSeries = isSeries;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;  // failed
            try {
                String memberId = AppUtils.getSsoUid(context);
                String token = AppUtils.getSsoSession(context);
                // This local shadows the orderResult field; the field is set only by orderHandler
                // on the main thread.
                ExtPaymentData orderResult;
                // productType decides which constructor's fields are sent. "1" sends
                // storeServiceId, and "2" sends contentId, contentSourceId and the isSeries flag.
                // Any other type gives a null result and so a failure. Type "2" from the
                // three-argument constructor leaves isSeries null, which throws and is also
                // reported as a failure.
                if (productType.equals("1")) {
                    // storeServiceId fills the eighth argument; type "2" leaves it and the ninth
                    // empty and puts contentId and contentSourceId in the tenth and eleventh.
                    orderResult = VideoApiService.getInstance().noteExtPayment("AndroidTV", memberId, token, "1", productType, "2", productId, storeServiceId, "", "", "", false);
                } else if (productType.equals("2")) {
                    orderResult = VideoApiService.getInstance().noteExtPayment("AndroidTV", memberId, token, "1", productType, "2", productId, "", "", contentId, contentSourceId, isSeries.equals("1"));
                } else {
                    orderResult = null;
                }
                if (orderResult != null) {
                    msg.what = 5000;
                    msg.obj = orderResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Order failures send no app log, unlike the note, purchase and account threads.
                msg.obj = e.getMessage();
            }
            if (!cancelled) {
                orderHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Thread to complete the external payment of the last order.
     *
     */
    private class CompleteExtPaymentThread extends Thread {
        boolean cancelled = false;
        private String productId;
        private boolean saveDefaultPayType;
        private String purchaseToken;
        private String packageName;

        CompleteExtPaymentThread(String productId, boolean saveDefaultPayType, String purchaseToken, String packageName) {
            this.productId = productId;
            this.saveDefaultPayType = saveDefaultPayType;
            this.purchaseToken = purchaseToken;
            this.packageName = packageName;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;  // failed
            try {
                String memberId = AppUtils.getSsoUid(context);
                String token = AppUtils.getSsoSession(context);
                // orderResult is read here; with no earlier successful order it is null and the
                // call throws. Example: requestSubscription before any order posts 5001, and
                // subscriptionHandler reports onExtPaymentWithId with the exception's message and
                // a null order.
                CompleteExtPaymentData result = VideoApiService.getInstance().completeExtPayment("AndroidTV", memberId, token, "2", orderResult.getSeqId(), productId, "1", "", "", saveDefaultPayType, purchaseToken, packageName);
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            if (!cancelled) {
                subscriptionHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Notes the purchase data (NotePurchaseData) and gets its seq id. Any non-null string counts as
     * success.
     */
    private class NotePurchaseDataThread extends Thread {
        boolean cancelled = false;
        private String promotionId;
        private String contentId;
        private String contentSourceId;
        private boolean isSeries;
        private String needOtp;

        NotePurchaseDataThread(String promotionId, String contentId, String contentSourceId, boolean isSeries, String needOtp) {
            this.promotionId = promotionId;
            this.contentId = contentId;
            this.contentSourceId = contentSourceId;
            this.isSeries = isSeries;
            this.needOtp = needOtp;
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;  // failed
            try {
                String memberId = AppUtils.getSsoUid(context);
                String token = AppUtils.getSsoSession(context);

                // isSeries is sent as a boolean here, unlike the "1" string flag that the order
                // request converts.
                String result = VideoApiService.getInstance().notePurchaseData(memberId, promotionId, contentId, contentSourceId, isSeries, token, needOtp);
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            if (!cancelled) {
                productHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Fetches the redirect token that the buy URL's QR code carries, for showConfirmDialog and
     * showSimpleDialog, and posts it to imageHandler.
     */
    class RedirectTokenThread extends Thread {
        boolean cancelled = false;

        RedirectTokenThread() {
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;  // failed
            try {
                // With a null context nothing is posted, so the dialog keeps its empty QR image.
                if (context == null) {
                    return;
                }
                String memberId = AppUtils.getSsoUid(context);
                String token = AppUtils.getSsoSession(context);
                // The platform string "AndroidTV" is sent along with the SSO uid and session.
                String redirectToken = VideoApiService.getInstance().getRedirectToken(memberId, token, "AndroidTV");
                // An empty token counts as a failure, which makes ImageLoadHandler close the
                // dialog.
                if (!TextUtils.isEmpty(redirectToken)) {
                    msg.what = 5000;
                    msg.obj = redirectToken;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            if (!cancelled) {
                imageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Static and holding the controller only weakly, so a queued token message does not keep the
     * controller alive; once the controller is collected the message is dropped.
     */
    static class ImageLoadHandler extends Handler {
        private WeakReference ownerRef;

        ImageLoadHandler(PurchaseDialogController owner) {
            ownerRef = new WeakReference(owner);
        }

        @Override
        public void handleMessage(Message result) {
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            PurchaseDialogController theOwner = (PurchaseDialogController) ownerRef.get();
            if (theOwner == null) {
                return;
            }
            if (theOwner.context == null) {
                return;
            }

            // A finishing activity gets neither a QR update nor a dismissal.
            if (((Activity) theOwner.context).isFinishing()) {
                return;
            }
            // On success the buy URL is built from the extra saved by the dialog method and the
            // token, then drawn as a QR code; returning keeps the dialog open.
            if (result.what == 5000) {
                String qrImageUrl = (String) result.obj;
                if (!TextUtils.isEmpty(qrImageUrl)) {
                    String url = ApiGatewayImpl.getBuyUrl(theOwner.extra, qrImageUrl, "Y");
                    if (theOwner.qrImage != null) {
                        theOwner.qrImage.setImageBitmap(QrCodeGenerator.generateQrCode(url));
                        return;
                    }
                }
            }
            // Every other case, meaning a failure, an empty token or a missing image view, closes
            // the current alertDialog; for showConfirmDialog this finishes the activity unless
            // actionTaken is set.
            if (theOwner.alertDialog != null) {
                theOwner.alertDialog.dismiss();
            }
            super.handleMessage(result);
        }
    }
}
