/*
 * Shows the purchase confirmation screen for one title, a series or a subscription, and carries
 * the chosen payment through to a result code for the caller. onCreate reads the intent extras
 * into fields, binds the views and calls initPurchaseFlow, whose PurchaseDialogController reports
 * back through purchaseCallback. Those answers pick a step method that rewrites the shared labels
 * and rebinds the secondary button, so what that button does depends on the last step shown. Web
 * payments run in a dialog WebView whose chrome client watches for the redirectUrl, lineConfirmUrl
 * and lineCancelUrl prefixes and reads their query strings. Four worker threads fetch account,
 * content, series or service data and post a Message to a matching handler, which continues on the
 * main thread; each start method cancels the earlier thread of its kind first.
 */
package com.ixvinix.activity;

import account2.AccountInfo;
import app.player.AnalyticsTracker;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api2.VideoApiService;
import com.ixvinix.application.TwmApplication;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.DeviceReportRunnable;
import com.solnonia.MLB_lib.domain.returnException;
import com.solnonia.andromedo.core.application.LibApplication;
import app.errors.ErrorDialogManager;
import net.dalsalio.ApiGatewayImpl;
import app.session.IapManager;
import app.tracking.PurchaseDialogCallback;
import app.tracking.AnalyticsListener;
import app.tracking.PlayerHelper2;
import app.model2.Account;
import app.model.CarrierData;
import app.model.CommodityInfo;
import app.model.CompleteExtPaymentData;
import app.model.ContentPriceInfo;
import app.model.ProgramGroup;
import app.model.ProgramInfo;
import app.model.ExtPaymentData;
import app.model.NoteRequest;
import app.model.InvoiceInfo;
import app.model.PlayRight;
import app.model.PrePurchaseInfo;
import app.model.PurchaseInfo;
import app.model.PurchaseOption;
import app.model.PurchaseResult;
import app.model.VideoDetail;
import app.model.SeriesDetail;
import app.model.ServiceProduct;
import app.model.ServiceStatus;
import app.model.SimpleResult;
import app.model.ContentDetail;
import app.model.VideoListing;
import app.login.LoginManager;
import app.playback.StringQuad;
import app.playback.PurchaseDialogController;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class newPurchaseConfirmActivity extends SearchBaseActivity {
    private LinearLayout methodLayout;
    private TextView hintText;
    private TextView rightDescText;
    private TextView conditionText;
    private TableRow priceRow;
    private TextView subtitleText;
    private TextView statusText;
    private Button primaryButton;

    private Button secondaryButton;
    /**
     * Read only by validateAgreement; each confirm handler that calls it stops while the box is
     * unchecked.
     */
    private CheckBox agreeCheckBox;
    private Context context;
    /**
     * Filled by onIndexes; index 0 and index 1 are the two balances that onIndexes compares with
     * price and that showPromoPriceStep splits. Stays null until onIndexes has run.
     */
    private int[] balances;
    /**
     * payTypeNone, payTypeDefault, payTypeCredit and payTypeLine are codes compared with payMode
     * and with IapManager's server state. setPayMode stores one of them and startSelectedPayment
     * dispatches on it, so changing a value changes which step a mode reaches.
     */
    private String payTypeNone = "0";

    private String payTypeDefault = "1";

    private String productType;

    /**
     * Sent as payType, defaultPayType and, for subscriptions, subscrPayType in
     * submitPaymentRequest; submitDefaultPayRequest sends payTypeNone in the same three fields
     * instead.
     */
    private String productCode = "5";

    private String redeemDisplay;
    private String cid;
    private String payTypeCredit = "20";

    private String payTypeLine = "21";

    // Marker URLs that the payment pages are sent back to when they are done
    private String redirectUrl = "https://payment-return.example/?";

    private String lineConfirmUrl = "https://line-confirm.example/?";

    private String lineCancelUrl = "https://line-cancel.example/?";

    /**
     * successCode, paymentUrlCode, cancelCode, errorCode and timeoutCode are compared with the
     * returnCode parameter of the redirectUrl page in onProgressChanged. equals is used for
     * success, payment URL and timeout, equalsIgnoreCase for cancel and error.
     */
    private String successCode = "0";

    private String paymentUrlCode = "950";

    private String cancelCode = "951";

    private String errorCode = "952";

    private String timeoutCode = "525";

    /**
     * Request codes for the verification screens. When one of them returns 901, onActivityResult
     * runs startTokenVerify for requestCode and submitPaymentRequest for otpRequestCode, so the
     * two values must stay different.
     */
    private int requestCode = 0;

    private int otpRequestCode = 5;

    private ContentDetail videoInfo = null;

    private VideoListing seriesInfo = null;

    private AccountInfo userInfo = null;

    private String storeServiceId;
    private String method;
    private String seriesType;
    private String title;
    /**
     * Set from the intent only on the non-subscription path, with "0" as default. For
     * subscriptions it keeps "", which makes every isSeries.equalsIgnoreCase("0") test false and
     * sends the app logs down the storeServiceId branch.
     */
    private String isSeries = "";
    private String iapProductId = "";
    /**
     * Filled in initViews from AppUtils.getSsoSubId; onResult treats an empty value as a user with
     * no saved pay type.
     */
    private String defaultPayType;
    private String iapSpecialOffer;
    private String iapConfirmDesc;
    private String rightDesc;
    private String priceTitle;
    private String promotionId;
    private Boolean subscribed;
    /**
     * Starts from the "price" extra and may be replaced by loadPurchaseInfo. onIndexes compares it
     * with the balances, the invoice builders send it as subscrPayAmount and the price labels
     * format it.
     */
    private int price = 0;
    /**
     * A non-empty value turns on hasSalePrice. initViews and onPurchaseClickListener parse it with
     * Integer.parseInt, so it must parse as an int.
     */
    private String salePrice;
    private String packingId;
    private String contentSourceId;
    private String contentId;
    /**
     * Read from the extras only for subscriptions. It chooses result 904 over 902 in
     * finishWithResult and ResultHandler and gates several onResult branches.
     */
    private Boolean cdtService = false;
    private boolean hasSalePrice = false;
    private boolean hasRedeemCid = false;
    /**
     * Starts true and is flipped by onToggleAgreementClick. It is sent as "Y" or "N" in the web
     * payment URLs and in both InvoiceInfo builders, and while it is false onImageFocusChanged
     * leaves the image alone.
     */
    private boolean saveDefaultPayType = true;
    /**
     * Built on the first onInstructionsClick and reused on later clicks.
     */
    private Dialog instructionsDialog = null;
    /**
     * Cleared by onPaymentDialogDismissed, so the next showPaymentWebView builds a fresh dialog
     * and WebView; paymentWebView keeps pointing at the last one built.
     */
    private Dialog paymentDialog = null;

    private WebView paymentWebView = null;
    private String payMode = "";
    /**
     * False until onAccountInfo gets a result whose needRemind is not "Y". After that, setPayMode
     * dispatches at once instead of asking the controller for the account again.
     */
    private boolean purchaseReady = false;

    /**
     * Starts at Nothing and is recomputed by onIndexes. It gates the primary button in
     * showSubscribeEnabledStep, picks the text in showPromoPriceStep and travels to
     * newPurchaseOtherActivity as "moneyStatus".
     */
    private PurchaseState purchaseState = PurchaseState.Nothing;

    private CommodityInfo orderInfo;

    /**
     * Both start as fresh objects, and onResult swaps a null argument for a fresh one. The
     * references read by canProceedWithPurchase and the invoice builders are therefore not null,
     * before or after onResult.
     */
    private SimpleResult balanceInfo = new SimpleResult();

    private CarrierData paymentOptions = new CarrierData();

    /**
     * Created in initPurchaseFlow unless the account step returns first, in which case it stays
     * null; several callers test it before use.
     */
    private PurchaseDialogController paymentView = null;

    /**
     * Each worker thread is kept so its start method can mark the earlier run cancelled before
     * starting another.
     */
    private TokenVerifyThread tokenThread = null;

    private PurchaseInfoThread purchaseInfoThread;

    private SeriesListThread seriesListThread;

    private PurchaseQueryThread purchaseQueryThread;

    /**
     * The handlers are created while the activity is constructed, so they bind to that thread's
     * Looper and handleMessage runs there. Each holds the activity only through a WeakReference.
     */
    private PurchaseResultHandler purchaseResultHandler = new PurchaseResultHandler(this);

    private OrderHandler orderHandler = new OrderHandler(this);

    private ResultHandler resultHandler = new ResultHandler(this);

    private UserInfoHandler userInfoHandler = new UserInfoHandler(this);

    /**
     * gaProgram, gaAction, gaCategory, mainCategoryDesc and videoTitle make up the screen-view
     * names, joined with "-". Each action handler overwrites gaAction, so the completion name
     * records the last action taken.
     */
    private String gaProgram = "";

    private String gaAction = "";

    private String gaCategory = "";

    private String mainCategoryDesc = "";

    private String videoTitle = "";

    /**
     * Method references that recolour buttons on focus; the second also swaps the back icon on the
     * left.
     */
    private final View.OnFocusChangeListener textColorFocusListener = this::onTextFocusChanged;

    private final View.OnFocusChangeListener backIconFocusListener = this::onButtonFocusChanged;

    /**
     * Primary button: opens newPurchaseOtherActivity with the current purchase state under request
     * code 1. When it returns 905 with a "choose" extra, onActivityResult maps the choice to a
     * step.
     */
    private final View.OnClickListener onPurchaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(newPurchaseConfirmActivity.this.context, newPurchaseOtherActivity.class);
            Bundle message = new Bundle();
            message.putSerializable("mNewVideoDataV4", newPurchaseConfirmActivity.this.videoInfo);
            message.putSerializable("mSeriesType2Info", newPurchaseConfirmActivity.this.seriesInfo);
            try {
                // With hasSalePrice set and salePrice "120", "price" is 120 rather than the price
                // field. A salePrice that fails to parse throws, the catch swallows it, and no
                // "price" key is put.
                if (newPurchaseConfirmActivity.this.hasSalePrice) {
                    message.putInt("price", Integer.parseInt(newPurchaseConfirmActivity.this.salePrice));
                } else {
                    message.putInt("price", newPurchaseConfirmActivity.this.price);
                }
            } catch (Exception e) {
            }
            message.putString("title", newPurchaseConfirmActivity.this.title);
            message.putSerializable("moneyStatus", newPurchaseConfirmActivity.this.purchaseState);
            message.putBoolean("isCdtService", newPurchaseConfirmActivity.this.cdtService);
            message.putBoolean("isSubscrib", newPurchaseConfirmActivity.this.subscribed);
            // The two binding flags are only put when the matching id is non-empty, so the
            // receiver sees an absent key rather than FALSE.
            if (newPurchaseConfirmActivity.this.userInfo != null) {
                if (!TextUtils.isEmpty(newPurchaseConfirmActivity.this.userInfo.getBindingUId()))
                    message.putSerializable("isBindingTWM", Boolean.TRUE);
                if (!TextUtils.isEmpty(newPurchaseConfirmActivity.this.userInfo.getBindingSubId()))
                    message.putSerializable("isBindingSUB", Boolean.TRUE);
            }
            intent.putExtras(message);
            newPurchaseConfirmActivity.this.startActivityForResult(intent, 1);
        }
    };

    /**
     * Receives the controller's answers; its methods move the screen to a step, chain the next
     * controller request, or end the activity.
     */
    private final PurchaseDialogCallback purchaseCallback = new PurchaseDialogCallback() {
        // Completion of an external payment: tracks the go-to-watch screen and starts the final
        // verification in startCompletePurchase.
        @Override
        public void onCompleteExtPayment(CompleteExtPaymentData completeExtPaymentData) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            AppUtils.trackScreenView(newPurchaseConfirmActivity.this.context, newPurchaseConfirmActivity.this.mainCategoryDesc + "-" + newPurchaseConfirmActivity.this.videoTitle + "-" + newPurchaseConfirmActivity.this.gaProgram + "-" + newPurchaseConfirmActivity.this.gaAction + "-" + newPurchaseConfirmActivity.this.context.getString(R.string.mpos_go_to_watch));
            newPurchaseConfirmActivity.this.startCompletePurchase();
        }

        @Override
        public void onStatus(String message) {
        }

        // Stores the carrier and balance data, then picks the first step from the subscription
        // flag, the login kind, the saved pay type and the server state.
        @Override
        public void onResult(SimpleResult balanceInfo, CarrierData paymentOptions) {
            newPurchaseConfirmActivity.this.paymentOptions = paymentOptions == null ? new CarrierData() : paymentOptions;
            newPurchaseConfirmActivity.this.balanceInfo = balanceInfo == null ? new SimpleResult() : balanceInfo;
            Context hostContext = newPurchaseConfirmActivity.this.context;
            // When isKbroLogin holds for a subscription without cdtService, the account step is
            // shown first. The method then goes on into the subscription branch, whose step may
            // overwrite those labels.
            if (AppUtils.isKbroLogin(hostContext) && newPurchaseConfirmActivity.this.subscribed && !newPurchaseConfirmActivity.this.cdtService)
                newPurchaseConfirmActivity.this.showAccountStep(Boolean.FALSE);
            // Subscription path. A server state equal to payTypeLine goes straight to that mode.
            // The confirm state is shown when isKbroLogin is false and there is no saved pay type,
            // or when it holds on cdtService without a bound sub id. A saved pay type, or a bound
            // sub id on cdtService, goes on to the server-state check below. Other cases change
            // nothing more.
            if (newPurchaseConfirmActivity.this.subscribed) {
                if (newPurchaseConfirmActivity.this.payTypeLine.equalsIgnoreCase(IapManager.getInstance().getServerState())) {
                    newPurchaseConfirmActivity.this.setPayMode(newPurchaseConfirmActivity.this.payTypeLine);
                    return;
                }
                if (!AppUtils.isKbroLogin(hostContext) && TextUtils.isEmpty(newPurchaseConfirmActivity.this.defaultPayType)) {
                    newPurchaseConfirmActivity.this.showConfirmState(Boolean.TRUE);
                } else if (AppUtils.isKbroLogin(hostContext) && newPurchaseConfirmActivity.this.userInfo != null
                        && TextUtils.isEmpty(newPurchaseConfirmActivity.this.userInfo.getBindingSubId())
                        && newPurchaseConfirmActivity.this.cdtService) {
                    newPurchaseConfirmActivity.this.showConfirmState(Boolean.TRUE);
                } else if ((!AppUtils.isKbroLogin(hostContext) && !TextUtils.isEmpty(newPurchaseConfirmActivity.this.defaultPayType))
                        || (AppUtils.isKbroLogin(hostContext) && newPurchaseConfirmActivity.this.userInfo != null
                        && !TextUtils.isEmpty(newPurchaseConfirmActivity.this.userInfo.getBindingSubId())
                        && newPurchaseConfirmActivity.this.cdtService)) {
                    // Example: a saved pay type, server state "20" and isDd4kAllowed false. The
                    // state differs from payTypeDefault "1", so setPayMode("0") follows. With
                    // server state "1" the confirm state is shown instead.
                    if (!newPurchaseConfirmActivity.this.payTypeDefault.equalsIgnoreCase(IapManager.getInstance().getServerState())
                            && !AppUtils.isDd4kAllowed(hostContext)) {
                        newPurchaseConfirmActivity.this.setPayMode(newPurchaseConfirmActivity.this.payTypeNone);
                    } else {
                        newPurchaseConfirmActivity.this.showConfirmState(Boolean.TRUE);
                    }
                }
                return;
            }
            // Non-subscription path. Devices where isArmDevice holds get the subscribe-enabled
            // step. When isKbroLogin holds, a matching getKbroPrefix follows the server state and
            // the sub id binding, and any other prefix gets the account step.
            if (AppUtils.isArmDevice()) {
                newPurchaseConfirmActivity.this.showSubscribeEnabledStep();
            } else if (AppUtils.isKbroLogin(hostContext)) {
                if ("twm".equalsIgnoreCase(AppUtils.getKbroPrefix(hostContext))) {
                    if (newPurchaseConfirmActivity.this.payTypeDefault.equalsIgnoreCase(IapManager.getInstance().getServerState())) {
                        newPurchaseConfirmActivity.this.showConfirmState(Boolean.TRUE);
                    } else if (newPurchaseConfirmActivity.this.userInfo != null
                            && !TextUtils.isEmpty(newPurchaseConfirmActivity.this.userInfo.getBindingSubId())
                            && !AppUtils.isDd4kAllowed(hostContext)) {
                        newPurchaseConfirmActivity.this.setPayMode(newPurchaseConfirmActivity.this.payTypeNone);
                    } else {
                        newPurchaseConfirmActivity.this.showConfirmState(Boolean.TRUE);
                    }
                } else {
                    newPurchaseConfirmActivity.this.showAccountStep(Boolean.TRUE);
                }
            } else {
                // Remaining logins. A server state equal to payTypeLine jumps to that mode. A
                // saved pay type with a server state other than payTypeDefault sets payTypeNone
                // when isDd4kAllowed is false. Everything else shows the confirm state.
                if (newPurchaseConfirmActivity.this.payTypeLine.equalsIgnoreCase(IapManager.getInstance().getServerState())) {
                    newPurchaseConfirmActivity.this.setPayMode(newPurchaseConfirmActivity.this.payTypeLine);
                    return;
                }
                if (!TextUtils.isEmpty(newPurchaseConfirmActivity.this.defaultPayType)
                        && !newPurchaseConfirmActivity.this.payTypeDefault.equalsIgnoreCase(IapManager.getInstance().getServerState())
                        && !AppUtils.isDd4kAllowed(hostContext)) {
                    newPurchaseConfirmActivity.this.setPayMode(newPurchaseConfirmActivity.this.payTypeNone);
                } else {
                    newPurchaseConfirmActivity.this.showConfirmState(Boolean.TRUE);
                }
            }
        }

        // Builds the purchase service URL around the seqId from the controller, with payTypeLine
        // as pay type, and opens it in the payment WebView. The prefix fields go in so the page
        // can redirect back to a URL that onProgressChanged recognises.
        @Override
        public void onCode(String seqId) {
            Context hostContext = newPurchaseConfirmActivity.this.context;
            String paramSeq = "&seqId=" + seqId;
            String paramType = "&payType=" + newPurchaseConfirmActivity.this.payTypeLine;
            String paramRedirect = "&redirectUrl=" + newPurchaseConfirmActivity.this.redirectUrl;
            String paramLineConfirm = "&lineConfirmUrl=" + newPurchaseConfirmActivity.this.lineConfirmUrl;
            String paramLineCancel = "&lineCancelUrl=" + newPurchaseConfirmActivity.this.lineCancelUrl;
            String saveDefaultPayType = "&saveDefaultPayType=" + (newPurchaseConfirmActivity.this.saveDefaultPayType ? "Y" : "N");
            // uId and ssoSession are only added when they match the character classes shown. A
            // session "ab12" passes the hex pattern and is appended; "ab-12" fails and the
            // parameter is left out.
            String ssoUid = Pattern.compile("[-KSks0-9]+").matcher(AppUtils.getSsoUid(hostContext)).matches() ? "&uId=" + AppUtils.getSsoUid(hostContext) : "";
            String ssoSession = Pattern.compile("[A-Fa-f0-9]+").matcher(AppUtils.getSsoSession(hostContext)).matches() ? "&ssoSession=" + AppUtils.getSsoSession(hostContext) : "";
            // An apiVersion that is not all digits, such as "v2", is replaced by 97.
            String apiVersion = Pattern.compile("[0-9]+").matcher(LibApplication.getApiVersion()).matches() ? "&apiVersion=" + LibApplication.getApiVersion() : "&apiVersion=97";
            String requestUrl = VideoApiService.getPurchaseServiceUrl() + "?chl=android&chk=CHK_PLACEHOLDER" + paramSeq + paramType + "&subscrChannel=Android&reportChannel=android_tv" + ssoSession + paramRedirect + paramLineConfirm + paramLineCancel + saveDefaultPayType + "&devType=AndroidTV" + apiVersion + ssoUid;
            // kidMode is only appended when login data was read.
            if (newPurchaseConfirmActivity.this.userInfo != null)
                requestUrl = requestUrl + "&kidMode=" + newPurchaseConfirmActivity.this.userInfo.getKidMode();
            newPurchaseConfirmActivity.this.showPaymentWebView(requestUrl);
        }

        // A price difference: showPriceChangeStep rebinds the secondary button to in-app billing
        // with this data.
        @Override
        public void onExtPayment(ExtPaymentData extPaymentData) {
            newPurchaseConfirmActivity.this.showPriceChangeStep(extPaymentData);
        }

        // Ends the screen without setting a result.
        @Override
        public void onUrl(String message) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            newPurchaseConfirmActivity.this.finish();
        }

        // Shows the connection-lost toast and closes without a result code.
        @Override
        public void onError(String message) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            AppUtils.showToast(newPurchaseConfirmActivity.this.context, newPurchaseConfirmActivity.this.context.getString(R.string.net_lost_connection_msg));
            newPurchaseConfirmActivity.this.finish();
        }

        // Classifies the balances against price into purchaseState, then asks the controller for
        // invoice data.
        @Override
        public void onIndexes(int[] balances) {
            newPurchaseConfirmActivity.this.balances = balances;
            // Not subscribed, balances 50 and 30, price 60: 80 ≥ 60 gives Enough. Subscribed,
            // balances 50 and 100, price 60: only index 0 counts, and 50 < 60 gives NotEnough.
            // Subscribed with 0 at index 0 gives Nothing, whatever index 1 holds.
            if ((balances[0] <= 0 && balances[1] <= 0) || (newPurchaseConfirmActivity.this.subscribed && balances[0] <= 0)) {
                newPurchaseConfirmActivity.this.purchaseState = PurchaseState.Nothing;
            } else if (!newPurchaseConfirmActivity.this.subscribed && balances[0] + balances[1] >= newPurchaseConfirmActivity.this.price) {
                newPurchaseConfirmActivity.this.purchaseState = PurchaseState.Enough;
            } else if (newPurchaseConfirmActivity.this.subscribed && balances[0] >= newPurchaseConfirmActivity.this.price) {
                newPurchaseConfirmActivity.this.purchaseState = PurchaseState.Enough_Month;
            } else {
                newPurchaseConfirmActivity.this.purchaseState = PurchaseState.NotEnough;
            }
            if (newPurchaseConfirmActivity.this.paymentView != null)
                newPurchaseConfirmActivity.this.paymentView.requestInvoice();
        }

        // Hides the loading view and shows the free-success dialog: the packing variant when
        // hasSalePrice is set, otherwise the product variant.
        @Override
        public void onTitle(String message) {
            ((LinearLayout) newPurchaseConfirmActivity.this.findViewById(R.id.loading)).setVisibility(View.GONE);
            if (newPurchaseConfirmActivity.this.hasSalePrice) {
                newPurchaseConfirmActivity.this.paymentView.showSimpleDialog(newPurchaseConfirmActivity.this.context.getString(R.string.mpos_free_success_title), newPurchaseConfirmActivity.this.context.getString(R.string.mpos_free_success_message1), newPurchaseConfirmActivity.this.packingId, newPurchaseConfirmActivity.this.retryClickListener);
                return;
            }
            if (newPurchaseConfirmActivity.this.paymentView != null) {
                newPurchaseConfirmActivity.this.paymentView.showSimpleProductDialog(newPurchaseConfirmActivity.this.context.getString(R.string.mpos_free_success_title), newPurchaseConfirmActivity.this.context.getString(R.string.mpos_free_success_message1), newPurchaseConfirmActivity.this.contentId, newPurchaseConfirmActivity.this.method, newPurchaseConfirmActivity.this.seriesType, newPurchaseConfirmActivity.this.cdtService, newPurchaseConfirmActivity.this.retryClickListener, false);
            }
        }

        // Same ending as onCompleteExtPayment: progress closed, go-to-watch screen tracked,
        // verification started.
        @Override
        public void onPurchaseResult(PurchaseResult result) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            AppUtils.trackScreenView(newPurchaseConfirmActivity.this.context, newPurchaseConfirmActivity.this.mainCategoryDesc + "-" + newPurchaseConfirmActivity.this.videoTitle + "-" + newPurchaseConfirmActivity.this.gaProgram + "-" + newPurchaseConfirmActivity.this.gaAction + "-" + newPurchaseConfirmActivity.this.context.getString(R.string.mpos_go_to_watch));
            newPurchaseConfirmActivity.this.startCompletePurchase();
        }

        // Closes the progress dialog and the screen without a result code.
        @Override
        public void onReset() {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            newPurchaseConfirmActivity.this.finish();
        }

        // Stores the commodity data and asks for the balances, which come back through onIndexes;
        // a null result closes the screen.
        @Override
        public void onCommodityInfo(CommodityInfo data) {
            if (data != null) {
                newPurchaseConfirmActivity.this.orderInfo = data;
                if (newPurchaseConfirmActivity.this.paymentView != null) {
                    // A bound uid asks for the balance with type "1"; otherwise the plain balance
                    // request is used. Both are keyed by the SSO uid.
                    if (newPurchaseConfirmActivity.this.userInfo != null && !TextUtils.isEmpty(newPurchaseConfirmActivity.this.userInfo.getBindingUId())) {
                        newPurchaseConfirmActivity.this.paymentView.requestBalanceType(AppUtils.getSsoUid(newPurchaseConfirmActivity.this.context), "1");
                    } else {
                        newPurchaseConfirmActivity.this.paymentView.requestBalance(AppUtils.getSsoUid(newPurchaseConfirmActivity.this.context));
                    }
                }
            } else {
                newPurchaseConfirmActivity.this.finish();
            }
        }

        // Reports the failed completion call named in the log as failForCallCompleteExtPaymentApi:
        // toast, app log with the exception text, then result 24 and finish.
        @Override
        public void onExtPaymentWithId(String message, ExtPaymentData result) {
            AppUtils.showToast(newPurchaseConfirmActivity.this.context, newPurchaseConfirmActivity.this.context.getString(R.string.net_lost_connection_msg));
            // Builds the detail text passed to sendAppLog. When isSeries is "0" it adds
            // the content and price fields. Any other value adds the store service id.
            String msgDetail = "uidOriginal=" + AppUtils.getSsoUidOriginal(newPurchaseConfirmActivity.this.context);
            if (newPurchaseConfirmActivity.this.isSeries.equalsIgnoreCase("0")) {
                msgDetail = msgDetail + "contentId=" + newPurchaseConfirmActivity.this.contentId + "&isSeries=" + newPurchaseConfirmActivity.this.isSeries + "&priceValue=" + result.getActualPrice() + "&iapProdutId=" + newPurchaseConfirmActivity.this.iapProductId;
            } else {
                msgDetail = msgDetail + "storeServiceId=" + newPurchaseConfirmActivity.this.storeServiceId + "&iapProdutId=" + newPurchaseConfirmActivity.this.iapProductId;
            }
            msgDetail = msgDetail + "&fun=failForCallCompleteExtPaymentApi";
            msgDetail = msgDetail + "&Exception=" + message;
            AppUtils.sendAppLog(newPurchaseConfirmActivity.this.context, SearchBaseActivity.TAG, msgDetail);
            newPurchaseConfirmActivity.this.setResult(24);
            newPurchaseConfirmActivity.this.finish();
        }

        // Answer to the requestAccount call in setPayMode. Null closes the screen. A needRemind
        // other than "Y" marks purchaseReady and dispatches the stored payMode. "Y" shows the
        // controller's info page and leaves purchaseReady false.
        @Override
        public void onAccountInfo(AccountInfo authResult) {
            if (authResult == null) {
                newPurchaseConfirmActivity.this.finish();
                return;
            }
            if (!"Y".equalsIgnoreCase(authResult.getNeedRemind())) {
                newPurchaseConfirmActivity.this.purchaseReady = true;
                newPurchaseConfirmActivity.this.startSelectedPayment();
            } else {
                newPurchaseConfirmActivity.this.paymentView.showInfoPage();
            }
        }
    };

    /**
     * Passed to the controller's dialogs. onRetryClick refreshes the service properties, and
     * ResultHandler then picks the result.
     */
    private View.OnClickListener retryClickListener = this::onRetryClick;

    /**
     * Each override here only calls the superclass method.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // The certificate error is left unanswered, so the page is not loaded
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }
    };

    /**
     * Handles page alerts and load progress; all redirect handling is in onProgressChanged.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // A native, non-cancelable dialog replaces the page alert. Returning true tells the
            // WebView the alert is handled, and the page waits until OK calls result.confirm().
            final Dialog dialog = (new AlertDialog.Builder(view.getContext())).setMessage(message).setPositiveButton(android.R.string.ok, (dialog1, which) -> result.confirm()).setCancelable(false).create();
            if (!newPurchaseConfirmActivity.this.isFinishing())
                dialog.show();
            return true;
        }

        // Acts only once a page reaches 100, then routes on which prefix field the current URL
        // starts with; other URLs are left to load normally.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress != 100)
                return;
            if (view.getUrl() != null) {
                if (view.getUrl().startsWith(newPurchaseConfirmActivity.this.redirectUrl)) {
                    String errorMsg = newPurchaseConfirmActivity.this.getString(R.string.net_lost_connection_msg);
                    String returnCode = "";
                    String paymentUrl = "";
                    // Takes the text after the first "?" and splits it on "&". Keys are matched by
                    // prefix and values URL-decoded, so a missing key keeps its default: "" or the
                    // connection-lost message.
                    String returnParams = view.getUrl().substring(view.getUrl().indexOf("?") + 1);
                    StringTokenizer tokenParser = new StringTokenizer(returnParams, "&");
                    while (tokenParser.hasMoreTokens()) {
                        String token = tokenParser.nextToken();
                        if (token.startsWith("message=")) {
                            try {
                                // The offsets skip the key: "message=" is 8 characters, and
                                // "returnCode=" and "paymentUrl=" are 11 each.
                                errorMsg = URLDecoder.decode(token.substring(token.indexOf("message=") + 8), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (token.startsWith("returnCode=")) {
                            try {
                                returnCode = URLDecoder.decode(token.substring(token.indexOf("returnCode=") + 11), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (token.startsWith("paymentUrl=")) {
                            try {
                                paymentUrl = URLDecoder.decode(token.substring(token.indexOf("paymentUrl=") + 11), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Code routing: success completes the purchase, and paymentUrlCode loads the
                    // decoded paymentUrl in the same WebView. timeoutCode and unknown codes close
                    // the page with a toast. Cancel and error codes fall to the last branch.
                    if (returnCode.equals(newPurchaseConfirmActivity.this.successCode)) {
                        AppUtils.trackScreenView(newPurchaseConfirmActivity.this.context, newPurchaseConfirmActivity.this.mainCategoryDesc + "-" + newPurchaseConfirmActivity.this.videoTitle + "-" + newPurchaseConfirmActivity.this.gaProgram + "-" + newPurchaseConfirmActivity.this.gaAction + "-" + newPurchaseConfirmActivity.this.context.getString(R.string.mpos_go_to_watch));
                        newPurchaseConfirmActivity.this.dismissPaymentWebView();
                        newPurchaseConfirmActivity.this.startCompletePurchase();
                    } else if (returnCode.equals(newPurchaseConfirmActivity.this.paymentUrlCode)) {
                        if (!TextUtils.isEmpty(paymentUrl))
                            view.loadUrl(paymentUrl);
                    } else if (!returnCode.equalsIgnoreCase(newPurchaseConfirmActivity.this.cancelCode) && !returnCode.equalsIgnoreCase(newPurchaseConfirmActivity.this.errorCode)) {
                        if (returnCode.equals(newPurchaseConfirmActivity.this.timeoutCode)) {
                            AppUtils.showToast(newPurchaseConfirmActivity.this.context, newPurchaseConfirmActivity.this.context.getString(R.string.payment_interrupted_msg));
                            newPurchaseConfirmActivity.this.dismissPaymentWebView();
                        } else {
                            AppUtils.showToast(newPurchaseConfirmActivity.this.context, errorMsg);
                            newPurchaseConfirmActivity.this.dismissPaymentWebView();
                        }
                    } else {
                        // Cancel or error: shows the product info dialog with message3 and records
                        // a transactionCancel failure before the page is closed.
                        if (newPurchaseConfirmActivity.this.paymentView != null) {
                            newPurchaseConfirmActivity.this.paymentView.showProductInfoDialog(newPurchaseConfirmActivity.this.context.getString(R.string.mpos_free_success_title), newPurchaseConfirmActivity.this.context.getString(R.string.mpos_free_success_message3), newPurchaseConfirmActivity.this.contentId, newPurchaseConfirmActivity.this.method, newPurchaseConfirmActivity.this.seriesType, newPurchaseConfirmActivity.this.cdtService, newPurchaseConfirmActivity.this.retryClickListener, true);
                            AppUtils.trackScreenView(newPurchaseConfirmActivity.this.context, newPurchaseConfirmActivity.this.mainCategoryDesc + "-" + newPurchaseConfirmActivity.this.videoTitle + "-" + newPurchaseConfirmActivity.this.gaProgram + "-" + newPurchaseConfirmActivity.this.context.getString(R.string.ga_action_transactionCancel) + "-" + newPurchaseConfirmActivity.this.context.getString(R.string.ga_result_failure));
                            newPurchaseConfirmActivity.this.gaAction = newPurchaseConfirmActivity.this.context.getString(R.string.ga_action_transactionCancel);
                        }
                        newPurchaseConfirmActivity.this.dismissPaymentWebView();
                    }
                } else if (view.getUrl().startsWith(newPurchaseConfirmActivity.this.lineConfirmUrl)) {
                    String seqId = "";
                    String transactionId = "";
                    String returnParams = view.getUrl().substring(view.getUrl().indexOf("?") + 1);
                    StringTokenizer tokenParser = new StringTokenizer(returnParams, "&");
                    try {
                        while (tokenParser.hasMoreTokens()) {
                            String token = tokenParser.nextToken();
                            if (token.startsWith("seqId="))
                                seqId = URLDecoder.decode(token.substring(token.indexOf("seqId=") + 6), "UTF-8");
                            if (token.startsWith("transactionId="))
                                transactionId = URLDecoder.decode(token.substring(token.indexOf("transactionId=") + 14), "UTF-8");
                        }
                        if (!TextUtils.isEmpty(seqId) && !TextUtils.isEmpty(transactionId)) {
                            view.loadUrl(VideoApiService.getLinePayResultUrl(seqId, transactionId, "0"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (view.getUrl().startsWith(newPurchaseConfirmActivity.this.lineCancelUrl)) {
                    String seqId = "";
                    String transactionId = "";
                    String returnParams = view.getUrl().substring(view.getUrl().indexOf("?") + 1);
                    StringTokenizer tokenParser = new StringTokenizer(returnParams, "&");
                    try {
                        while (tokenParser.hasMoreTokens()) {
                            String token = tokenParser.nextToken();
                            if (token.startsWith("seqId="))
                                seqId = URLDecoder.decode(token.substring(token.indexOf("seqId=") + 6), "UTF-8");
                            if (token.startsWith("transactionId="))
                                transactionId = URLDecoder.decode(token.substring(token.indexOf("transactionId=") + 14), "UTF-8");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(seqId) && !TextUtils.isEmpty(transactionId)) {
                        view.loadUrl(VideoApiService.getLinePayResultUrl(seqId, transactionId, "1"));
                    } else {
                        AppUtils.showToast(newPurchaseConfirmActivity.this.context, newPurchaseConfirmActivity.this.context.getString(R.string.payment_interrupted_msg));
                        newPurchaseConfirmActivity.this.dismissPaymentWebView();
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Order matters: readIntentExtras needs context for string lookups, initViews reads the fields
     * that readIntentExtras fills, and initViews loads userInfo before initPurchaseFlow checks it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_purchase);
        this.context = this;
        readIntentExtras();
        initViews();
        initPurchaseFlow();
    }

    /**
     * Request code 1010 is checked before any result code. Other returns are routed by result code
     * alone, except 901, which also looks at the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-empty "token" extra is reported as success and opens the purchase page through
        // launchBuyAboxPage. Null data or an empty token is reported as "fail". Each report runs
        // on its own thread.
        if (requestCode == 1010) {
            if (data == null) {
                new Thread(new DeviceReportRunnable(this, null, getString(R.string.TWM_RD_DRMCG_LOGIN_SUCCESS), "fail")).start();
                return;
            }
            String token = data.getStringExtra("token");
            if (!TextUtils.isEmpty(token)) {
                new Thread(new DeviceReportRunnable(this, null, getString(R.string.TWM_RD_DRMCG_LOGIN_SUCCESS), "success:" + token)).start();
                launchBuyAboxPage(token);
            } else {
                new Thread(new DeviceReportRunnable(this, null, getString(R.string.TWM_RD_DRMCG_LOGIN_SUCCESS), "fail")).start();
            }
        } else if (resultCode == 901) {
            TwmApplication mApplication = (TwmApplication) getApplication();
            mApplication.setCalendar(Calendar.getInstance());
            if (requestCode == this.otpRequestCode) {
                submitPaymentRequest();
            } else if (requestCode == this.requestCode) {
                startTokenVerify();
            }
        } else if (resultCode == 905) {
            String choose = data.getStringExtra("choose");
            if (choose == null)
                return;
            // Logged even for values the switch ignores; those send an empty label.
            logPurchaseChoice(choose);
            switch (choose) {
                case "1":
                    showPromoPriceStep();
                    break;
                case "2":
                    showAccountStep(Boolean.TRUE);
                    break;
                case "3":
                    setPayMode(this.payTypeNone);
                    break;
                case "4":
                    showSubscribeEnabledStep();
                    break;
                case "5":
                    showConfirmState(Boolean.TRUE);
                    break;
                case "6":
                    setPayMode(this.payTypeCredit);
                    break;
                case "7":
                    setPayMode(this.payTypeLine);
                    break;
                default:
                    break;
            }
            this.secondaryButton.requestFocus();
        } else if (resultCode == 1) {
            setResult(1);
            finish();
        } else if (resultCode == 17) {
            setResult(17);
            finish();
        } else if (resultCode == 2) {
            finish();
        }
    }

    /**
     * Stores the mode. If the account was already checked it dispatches at once; otherwise it asks
     * the controller for the account, and onAccountInfo dispatches. With no paymentView nothing is
     * dispatched.
     */
    private void setPayMode(String payMode) {
        this.payMode = payMode;
        if (this.purchaseReady) {
            startSelectedPayment();
        } else {
            PurchaseDialogController paymentView2 = this.paymentView;
            if (paymentView2 != null) {
                paymentView2.requestAccount("");
            }
        }
    }

    /**
     * Copies the extras into fields; without extras, every field keeps its initial value.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("mNewVideoDataV4")) {
                this.videoInfo = (ContentDetail) bundle.getSerializable("mNewVideoDataV4");
                if (this.videoInfo != null) {
                    this.mainCategoryDesc = this.videoInfo.mainCategoryDesc;
                    this.videoTitle = this.videoInfo.videoTitle;
                }
            }
            // When both extras are present, the series values overwrite the video's
            // mainCategoryDesc and videoTitle.
            if (bundle.containsKey("mSeriesType2Info")) {
                this.seriesInfo = (VideoListing) bundle.getSerializable("mSeriesType2Info");
                if (this.seriesInfo != null) {
                    VideoDetail seriesContent = this.seriesInfo.seriesContent;
                    this.mainCategoryDesc = seriesContent.mainCategoryDesc;
                    this.videoTitle = seriesContent.videoTitle;
                }
            }
            this.title = bundle.getString("title");
            this.method = bundle.getString("method", "");
            this.subscribed = bundle.getBoolean("isSubscrib", false);
            this.price = bundle.getInt("price");
            this.priceTitle = bundle.getString("priceTitle", "");
            this.seriesType = bundle.getString("seriesType");
            this.iapProductId = bundle.getString("iap_product_id");
            // gaCategory stays "" for any method other than svc, dtr or dto, so the
            // logPurchaseStep labels then start with "_".
            if ("svc".equalsIgnoreCase(this.method)) {
                this.gaCategory = "Subscription";
            } else if ("dtr".equalsIgnoreCase(this.method)) {
                this.gaCategory = "Rent";
            } else if ("dto".equalsIgnoreCase(this.method)) {
                this.gaCategory = "Buy";
            }
            // Subscriptions read the service and offer extras and use productType "1"; the else
            // branch reads the content extras and uses productType "2". Fields of the branch not
            // taken keep their initial values.
            if (this.subscribed) {
                this.storeServiceId = bundle.getString("twmServiceId");
                this.cdtService = bundle.getBoolean("isCdtService", false);
                this.iapSpecialOffer = bundle.getString("iapSpecialOffer");
                this.iapConfirmDesc = bundle.getString("iapConfirmDesc");
                this.rightDesc = bundle.getString("rightDesc");
                this.salePrice = bundle.getString("salePrice");
                this.packingId = bundle.getString("packingId");
                // An empty or absent salePrice leaves hasSalePrice false.
                if (!TextUtils.isEmpty(this.salePrice))
                    this.hasSalePrice = true;
                this.productType = "1";
                this.gaProgram = this.context.getString(R.string.ga_product_AD);
            } else {
                this.promotionId = bundle.getString("promotionId");
                this.contentId = bundle.getString("promo_contentId");
                this.isSeries = bundle.getString("isSeries", "0");
                this.contentSourceId = bundle.getString("contentSorId");
                this.productType = "2";
                this.gaProgram = this.context.getString(R.string.ga_product_VOD);
            }
            // The presence of the key, not its value, turns on the redeem button in initViews.
            if (bundle.containsKey("cid")) {
                this.redeemDisplay = bundle.getString("redeemDisplay");
                this.cid = bundle.getString("cid");
                this.hasRedeemCid = true;
            }
            AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram);
        }
    }

    /**
     * When isKbroLogin holds without a bound uid, the method stops at the account step before
     * paymentView exists. Otherwise the controller is created with purchaseCallback. A non-null
     * IapManager status, with isKbroLogin and isArmDevice both false, starts in payTypeCredit
     * mode; all other cases request the note.
     */
    private void initPurchaseFlow() {
        if (AppUtils.isKbroLogin(this.context) && (this.userInfo == null || TextUtils.isEmpty(this.userInfo.getBindingUId()))) {
            showAccountStep(Boolean.FALSE);
            return;
        }
        this.paymentView = new PurchaseDialogController(this.context, this.promotionId, this.purchaseCallback);
        if (IapManager.getInstance().getStatus() != null && !AppUtils.isKbroLogin(this) && !AppUtils.isArmDevice()) {
            setPayMode(this.payTypeCredit);
        } else {
            this.paymentView.requestNote(buildNoteRequest());
        }
    }

    /**
     * Decides whether balance payment may go on. It returns false whenever isDd4kAllowed holds and
     * true for defaultCarrier "4". Otherwise it returns true when label is non-empty, or when info
     * copied into an empty label is.
     */
    private boolean canProceedWithPurchase() {
        if (AppUtils.isDd4kAllowed(this.context))
            return false;
        if (this.paymentOptions != null && this.balanceInfo != null) {
            if (this.paymentOptions.defaultCarrier.equalsIgnoreCase("4"))
                return true;
            // Writes back into balanceInfo, so the invoice builders later send info as
            // invoiceAddress. Example: label "" and info "X" make label "X" and the result true.
            if (TextUtils.isEmpty(this.balanceInfo.label))
                this.balanceInfo.label = this.balanceInfo.info;
            return !TextUtils.isEmpty(this.balanceInfo.label);
        }
        return false;
    }

    /**
     * Dispatches on payMode; a value matching none of the three codes does nothing.
     */
    private void startSelectedPayment() {
        if (this.payTypeNone.equalsIgnoreCase(this.payMode)) {
            showSubscriptionStep();
        } else if (this.payTypeCredit.equalsIgnoreCase(this.payMode)) {
            // With the server state also at payTypeCredit, the order is requested right away.
            // Otherwise loadPurchaseInfo first refreshes price and iapProductId and then places
            // the order itself.
            if (this.payTypeCredit.equalsIgnoreCase(IapManager.getInstance().getServerState())) {
                if (this.subscribed) {
                    this.paymentView.requestOrder(this.productType, this.iapProductId, this.storeServiceId);
                } else {
                    this.paymentView.requestOrderWithDetails(this.productType, this.iapProductId, this.contentId, this.contentSourceId, this.isSeries);
                }
            } else {
                loadPurchaseInfo();
            }
        } else if (this.payTypeLine.equalsIgnoreCase(this.payMode)) {
            showLinePayStep();
        }
    }

    /**
     * Fields that belong to the other path stay null here: contentId and contentSourceId for
     * subscriptions, storeServiceId for content.
     */
    private NoteRequest buildNoteRequest() {
        NoteRequest request = new NoteRequest();
        request.productType = this.productType;
        request.storeServiceId = this.storeServiceId;
        request.contentId = this.contentId;
        request.contentSourceId = this.contentSourceId;
        request.isSeries = this.isSeries;
        return request;
    }

    /**
     * Destroys the WebView and dismisses the dialog. The dismiss fires onPaymentDialogDismissed,
     * which clears paymentDialog so the next showPaymentWebView rebuilds both. Does nothing when
     * either was never built.
     */
    private void dismissPaymentWebView() {
        if (this.paymentWebView != null && this.paymentDialog != null) {
            this.paymentWebView.destroy();
            this.paymentDialog.dismiss();
        }
    }

    /**
     * Balance classes from onIndexes. Enough: both balances together cover price. Enough_Month:
     * balance 0 alone covers it on a subscription. NotEnough: otherwise. Nothing: the usable
     * balances are empty.
     */
    public enum PurchaseState {
        Enough_Month, Enough, NotEnough, Nothing
    }

    /**
     * Binds the views and fills the title and price texts from the extras. The secondary button
     * gets its click handler later, from whichever step method runs.
     */
    private void initViews() {
        // userInfo is loaded here, so initPurchaseFlow and the later handlers see the stored login
        // data.
        this.defaultPayType = AppUtils.getSsoSubId(this.context);
        this.userInfo = AppUtils.readLoginData(this.context);
        this.primaryButton = findViewById(R.id.primary_button);
        this.secondaryButton = findViewById(R.id.secondary_button);
        this.statusText = findViewById(R.id.status_text);
        this.hintText = findViewById(R.id.hint_text);
        TextView titleView = findViewById(R.id.title_text);
        TextView priceView = findViewById(R.id.price_text);
        this.subtitleText = findViewById(R.id.subtitle_text);
        this.conditionText = findViewById(R.id.condition_text);
        this.priceRow = findViewById(R.id.price_row);
        this.rightDescText = findViewById(R.id.right_desc_text);
        this.methodLayout = findViewById(R.id.method_layout);
        this.agreeCheckBox = findViewById(R.id.agree_check_box);
        TextView pkgSettingButton = findViewById(R.id.pkg_setting_button);
        if (this.videoInfo != null) {
            titleView.setText(this.videoInfo.videoTitle);
        } else if (this.seriesInfo != null) {
            titleView.setText(this.seriesInfo.seriesContent.videoTitle);
        }
        // Subscriptions without cdtService show the extra title and pick the price text: the sale
        // price first, then the special offer, then price.
        if (this.subscribed && !this.cdtService) {
            titleView.setText(this.title);
            if (this.hasSalePrice) {
                priceView.setText(Html.fromHtml(this.context.getString(R.string.payment_text2, "", Integer.valueOf(Integer.parseInt(this.salePrice)))));
            } else if (!TextUtils.isEmpty(this.iapSpecialOffer)) {
                // [em] and [/em] become font tags before Html.fromHtml, so "[em]50%[/em] off"
                // renders "50%" in the highlight colour.
                priceView.setText(Html.fromHtml(this.iapSpecialOffer.replace("[em]", "<font color='#ff6600'>").replace("[/em]", "</font>")));
            } else {
                priceView.setText(Html.fromHtml(this.context.getString(R.string.payment_text2, "", Integer.valueOf(this.price))));
            }
            if (!TextUtils.isEmpty(this.rightDesc)) {
                this.rightDescText.setText(this.rightDesc);
                this.priceRow.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(this.iapConfirmDesc)) {
                this.conditionText.setText(this.iapConfirmDesc);
                this.conditionText.setVisibility(View.VISIBLE);
            }
            this.rightDescText.setVisibility(View.VISIBLE);
        } else {
            // Content purchases use priceTitle as the label when present, otherwise title, and
            // hide the price row.
            if (!TextUtils.isEmpty(this.priceTitle)) {
                priceView.setText(Html.fromHtml(this.context.getString(R.string.payment_text2, this.priceTitle, Integer.valueOf(this.price))));
            } else {
                priceView.setText(Html.fromHtml(this.context.getString(R.string.payment_text2, this.title, Integer.valueOf(this.price))));
            }
            this.priceRow.setVisibility(View.GONE);
        }
        this.primaryButton.setOnFocusChangeListener(this.textColorFocusListener);
        this.secondaryButton.setOnFocusChangeListener(this.textColorFocusListener);
        this.primaryButton.setOnClickListener(this.onPurchaseClickListener);
        // Initial focus goes to the secondary button.
        this.secondaryButton.requestFocus();
        if (this.hasRedeemCid) {
            Button redeemCodeButton = (Button) this.findViewById(R.id.redeem_code_button);
            redeemCodeButton.setOnFocusChangeListener(this.backIconFocusListener);
            redeemCodeButton.setOnClickListener(this::onCouponClick);
            redeemCodeButton.setVisibility(View.VISIBLE);
        }
        // The method row toggles saveDefaultPayType, and its focus changes swap the icon.
        this.methodLayout.setOnFocusChangeListener(this::onImageFocusChanged);
        this.methodLayout.setOnClickListener(this::onToggleAgreementClick);
        pkgSettingButton.setFocusable(true);
        pkgSettingButton.setOnClickListener(this::onInstructionsClick);
    }

    /**
     * Returns true when the box is unchecked, after a toast. Callers return on true and go on only
     * when the box is checked.
     */
    private boolean validateAgreement() {
        if (!this.agreeCheckBox.isChecked()) {
            AppUtils.showToast(this.context, "請勾選已閱讀購買說明");
            return true;
        }
        return false;
    }

    /**
     * Secondary button of the confirm state. A sale price shows the packing confirm dialog;
     * otherwise the product info dialog opens and gaAction becomes the purchase action.
     */
    private void onPurchaseClick(View v) {
        logPurchaseStep(5);
        if (validateAgreement())
            return;
        if (this.hasSalePrice) {
            this.paymentView.showConfirmDialog(this.context.getString(R.string.mpos_free_success_title), this.context.getString(R.string.mpos_free_success_message1), this.packingId, this.retryClickListener);
        } else if (this.paymentView != null) {
            this.paymentView.showProductInfoDialog(this.context.getString(R.string.mpos_free_success_title), this.context.getString(R.string.mpos_free_success_message2), this.contentId, this.method, this.seriesType, this.cdtService, this.retryClickListener, false);
            AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_purchase) + "-" + this.context.getString(R.string.ga_result_purchase));
            this.gaAction = this.context.getString(R.string.ga_action_purchase);
        }
    }

    /**
     * Secondary button of the promo price step. After the sale-price case, a member type other
     * than MemberCenter submits at once. An expired session first opens the OTP or balance
     * password screen under otpRequestCode, and its 901 return submits. A live session submits
     * directly.
     */
    private void onPurchaseWithPwdClick(View v) {
        logPurchaseStep(5);
        if (validateAgreement())
            return;
        if (this.paymentView != null) {
            if (this.hasSalePrice) {
                this.paymentView.showConfirmDialog(this.context.getString(R.string.mpos_free_success_title), this.context.getString(R.string.mpos_free_success_message1), this.packingId, this.retryClickListener);
            } else if (this.userInfo != null && !"MemberCenter".equalsIgnoreCase(this.userInfo.getMemberType())) {
                submitPaymentRequest();
            } else if (AppUtils.isSessionExpired(this.context)) {
                if (AppUtils.isAccountActive(this.context)) {
                    Intent intent = new Intent(this.context, newPurchaseOTPActivity.class);
                    Bundle mExtras = new Bundle();
                    mExtras.putString("method", this.method);
                    intent.putExtras(mExtras);
                    startActivityForResult(intent, this.otpRequestCode);
                } else {
                    Intent intent = new Intent(this.context, PurchaseBalancePwdActivity.class);
                    Bundle mExtras = new Bundle();
                    // The uId given to the password screen prefers the bound uid, then the
                    // sub-account uid, then the SSO uid.
                    String uId = AppUtils.getSsoUid(this.context);
                    if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getBindingUId())) {
                        uId = this.userInfo.getBindingUId();
                    } else if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getSubAccountUid())) {
                        uId = this.userInfo.getSubAccountUid();
                    }
                    mExtras.putString("uId", uId);
                    mExtras.putString("mainCategoryDesc", this.mainCategoryDesc);
                    mExtras.putString("videoTitle", this.videoTitle);
                    mExtras.putString("ga_program", this.gaProgram);
                    intent.putExtras(mExtras);
                    startActivityForResult(intent, this.otpRequestCode);
                }
            } else {
                submitPaymentRequest();
            }
        }
    }

    /**
     * Secondary button of the subscribe-enabled step: builds the web purchase URL from the stored
     * profile, opens it in BuyFLNetPageActivity and ends with result 24. An exception while
     * building leaves the screen open with nothing else shown.
     */
    private void onWebPurchaseClick(View v) {
        logPurchaseStep(5);
        try {
            String url = ApiGatewayImpl.getServicePurchaseUrl();
            StringQuad mProfile = LoginManager.loadUserInfo(this.context);
            // Each profile and content value is URL-encoded. type is fixed at 2, and promotionId
            // is only added when present.
            url = url + "&user_id=" + URLEncoder.encode(mProfile.getFirst(), "UTF-8") + "&token=" + URLEncoder.encode(mProfile.getSecond(), "UTF-8") + "&device_code=" + URLEncoder.encode(mProfile.getThird(), "UTF-8") + "&phone=" + URLEncoder.encode(mProfile.getFourth(), "UTF-8") + "&type=2&contentId=" + URLEncoder.encode(this.contentId, "UTF-8") + "&contentSourceId=" + URLEncoder.encode(this.contentSourceId, "UTF-8") + "&isSeries=" + URLEncoder.encode(this.isSeries, "UTF-8");
            if (!TextUtils.isEmpty(this.promotionId))
                url = url + "&promotionId=" + URLEncoder.encode(this.promotionId, "UTF-8");
            BuyFLNetPageActivity.start(this, url);
            setResult(24);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Secondary button of the price-change step: logs the start of the connection, then hands
     * billing to IapManager with a PurchaseCallback holding this activity and the price-change
     * data.
     */
    private void onIapPurchaseClick(ExtPaymentData result, View v) {
        logPurchaseStep(5);
        if (validateAgreement())
            return;
        String msgProgress = "uidOriginal=" + AppUtils.getSsoUidOriginal(this.context);
        if (this.isSeries.equalsIgnoreCase("0")) {
            msgProgress = msgProgress + "contentId=" + this.contentId + "&isSeries=" + this.isSeries + "&priceValue=" + result.getActualPrice() + "&iapProdutId=" + this.iapProductId;
        } else {
            msgProgress = msgProgress + "storeServiceId=" + this.storeServiceId + "&iapProdutId=" + this.iapProductId;
        }
        msgProgress = msgProgress + "&fun=purchaseStartConnection";
        AppUtils.sendAppLog(this.context, SearchBaseActivity.TAG, msgProgress);
        // PurchaseCallback reads this activity's fields through the static accessors further down.
        IapManager.getInstance().startPurchase(this, new PurchaseCallback(this, result), this.iapProductId, this.subscribed);
        AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_subconfirm));
    }

    /**
     * Secondary button of the account step: restarts the whole app.
     */
    private void onRetryConnectionClick(View v) {
        AppUtils.restartApp((Activity) this.context);
    }

    /**
     * Secondary button of the payTypeLine step. Subscriptions build the subscription service URL
     * with a new seqId and open it in the payment WebView. Content purchases ask the controller
     * for the product, passing the SSO token or "".
     */
    private void onCreditCardClick(View v) {
        logPurchaseStep(5);
        if (validateAgreement())
            return;
        if (this.subscribed) {
            String requestUrl = VideoApiService.getSubscrService2Url();
            String seqId = "&seqId=" + generateSeqId();
            String twmServiceId = "&storeServiceId=" + this.storeServiceId;
            String paytype = "&payType=" + this.payTypeLine;
            String redirectUrl = "&redirectUrl=" + this.redirectUrl;
            String lineConfirmUrl = "&lineConfirmUrl=" + this.lineConfirmUrl;
            String lineCancelUrl = "&lineCancelUrl=" + this.lineCancelUrl;
            String specify = "&saveDefaultPayType=" + (this.saveDefaultPayType ? "Y" : "N");
            // Same uId, ssoSession and apiVersion filters as onCode, but here uId is placed before
            // storeServiceId in the query.
            String ssoUid = Pattern.compile("[-KSks0-9]+").matcher(AppUtils.getSsoUid(this.context)).matches() ? "&uId=" + AppUtils.getSsoUid(this.context) : "";
            String ssoSession = Pattern.compile("[A-Fa-f0-9]+").matcher(AppUtils.getSsoSession(this.context)).matches() ? "&ssoSession=" + AppUtils.getSsoSession(this.context) : "";
            String apiVersion = Pattern.compile("[0-9]+").matcher(LibApplication.getApiVersion()).matches() ? "&apiVersion=" + LibApplication.getApiVersion() : "&apiVersion=97";
            requestUrl = requestUrl + "?chl=android&chk=CHK_PLACEHOLDER" + seqId + ssoUid + twmServiceId + paytype + "&subscrChannel=Android&reportChannel=android_tv" + ssoSession + redirectUrl + lineConfirmUrl + lineCancelUrl + specify + "&devType=AndroidTV" + apiVersion;
            if (this.userInfo != null)
                requestUrl = requestUrl + "&kidMode=" + this.userInfo.getKidMode();
            showPaymentWebView(requestUrl);
        } else {
            // isSeries "1" is passed as true; any other value, including "0", as false.
            this.paymentView.requestProduct(this.promotionId, this.contentId, this.contentSourceId, this.isSeries.equalsIgnoreCase("1"), (this.userInfo != null) ? this.userInfo.getSsoToken() : "");
        }
    }

    /**
     * Secondary button of the subscription step. A sale price shows the packing dialog. When
     * canProceedWithPurchase holds, an expired session goes through the OTP or password screen
     * under requestCode, whose 901 return runs startTokenVerify; a live session runs it at once.
     * Otherwise the charge failure dialog is shown.
     */
    private void onBalancePayClick(View v) {
        logPurchaseStep(5);
        if (validateAgreement())
            return;
        if (this.hasSalePrice) {
            this.paymentView.showConfirmDialog(this.context.getString(R.string.mpos_free_success_title), this.context.getString(R.string.mpos_free_success_message1), this.packingId, this.retryClickListener);
        } else if (canProceedWithPurchase()) {
            this.gaAction = this.context.getString(R.string.ga_action_v_select_deducted);
            if (AppUtils.isSessionExpired(this.context)) {
                if (AppUtils.isAccountActive(this.context)) {
                    Intent intent = new Intent(this.context, newPurchaseOTPActivity.class);
                    startActivityForResult(intent, this.requestCode);
                } else {
                    Intent intent = new Intent(this.context, newPurchasePwdActivity.class);
                    Bundle mExtras = new Bundle();
                    String uId = AppUtils.getSsoUid(this.context);
                    if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getBindingUId())) {
                        uId = this.userInfo.getBindingUId();
                    } else if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getSubAccountUid())) {
                        uId = this.userInfo.getSubAccountUid();
                    }
                    mExtras.putString("uId", uId);
                    mExtras.putString("mainCategoryDesc", this.mainCategoryDesc);
                    mExtras.putString("videoTitle", this.videoTitle);
                    mExtras.putString("ga_program", this.gaProgram);
                    intent.putExtras(mExtras);
                    startActivityForResult(intent, this.requestCode);
                }
            } else {
                // Token verification leads, through UserInfoHandler, to submitDefaultPayRequest.
                startTokenVerify();
            }
        } else {
            this.paymentView.showProductInfoDialog(this.context.getString(R.string.mpos_free_success_title), this.context.getString(R.string.mpos_free_success_message3), this.contentId, this.method, this.seriesType, this.cdtService, this.retryClickListener, true);
            AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_charge) + "-" + this.context.getString(R.string.ga_result_failure));
            this.gaAction = this.context.getString(R.string.ga_action_charge);
        }
    }

    /**
     * Redeem button. When isKbroLogin holds with login data but no bound uid, it opens the
     * checkout action screen. Otherwise it opens the coupon screen with redeemDisplay and cid.
     * Both use request code 1.
     */
    private void onCouponClick(View view) {
        if (AppUtils.isKbroLogin(this.context) && this.userInfo != null && TextUtils.isEmpty(this.userInfo.getBindingUId())) {
            Intent kbroIntent = new Intent(this.context, KbroActionActivity.class);
            kbroIntent.putExtra("kind", "checkout");
            startActivityForResult(kbroIntent, 1);
            return;
        }
        Intent intent = new Intent(this.context, ExChangeCouponActivity.class);
        Bundle mExtras = new Bundle();
        if (this.videoInfo != null) {
            // For subscriptions isSeries is "", so the video's own seriesType is sent; with no
            // videoInfo, no SeriesType is put.
            if (!TextUtils.isEmpty(this.isSeries)) {
                mExtras.putString("SeriesType", this.isSeries);
            } else {
                mExtras.putString("SeriesType", this.videoInfo.seriesType);
            }
        }
        mExtras.putString("redeemDisplay", this.redeemDisplay);
        mExtras.putString("cid", this.cid);
        intent.putExtras(mExtras);
        startActivityForResult(intent, 1);
    }

    /**
     * Looks the image up on each focus change. The icon only swaps while saveDefaultPayType is
     * true; otherwise onToggleAgreementClick has hidden the image.
     */
    private void onImageFocusChanged(View v, boolean focused) {
        ImageView balancePayImage = (ImageView) findViewById(R.id.balance_pay_video_image);
        if (this.saveDefaultPayType) {
            if (focused) {
                balancePayImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.specify_focus));
            } else {
                balancePayImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.specify_normal));
            }
        }
    }

    /**
     * Flips saveDefaultPayType, its label text and the image's visibility; agreeCheckBox is not
     * touched.
     */
    private void onToggleAgreementClick(View v) {
        ImageView balance_pay_video_image = (ImageView) findViewById(R.id.balance_pay_video_image);
        TextView specify_txt = (TextView) findViewById(R.id.specify_txt);
        if (this.saveDefaultPayType) {
            specify_txt.setText(this.context.getString(R.string.balance_pay_not_specify));
            this.saveDefaultPayType = false;
            balance_pay_video_image.setVisibility(View.GONE);
        } else {
            specify_txt.setText(this.context.getString(R.string.balance_pay_specified));
            this.saveDefaultPayType = true;
            balance_pay_video_image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the full-screen instructions dialog once, loading a bundled HTML asset into its
     * WebView, and shows the same instance on later clicks.
     */
    private void onInstructionsClick(View v) {
        if (this.instructionsDialog == null) {
            this.instructionsDialog = new Dialog(this.context, android.R.style.Theme_Translucent_NoTitleBar);
            this.instructionsDialog.requestWindowFeature(1);
            Window window = this.instructionsDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = 17;
                window.setAttributes(lp);
                window.setLayout(-1, -1);
            }
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.dialog_instructions, (ViewGroup) findViewById(android.R.id.content), false);
            Button btnClose = view.findViewById(R.id.inst_content_close_btn);
            btnClose.setOnClickListener(this::onCloseDialogClick);
            btnClose.requestFocus();
            WebView webView = view.findViewById(R.id.inst_webView);
            webView.setBackgroundColor(0);
            webView.loadUrl("file:///android_asset/instructions_desc.html");
            this.instructionsDialog.setContentView(view);
            this.instructionsDialog.setOnKeyListener(this::onInstructionsKey);
        }
        this.instructionsDialog.show();
    }

    private void onCloseDialogClick(View v) {
        this.instructionsDialog.dismiss();
    }

    /**
     * Consumes only the key-up of BACK and returns false for everything else.
     */
    private boolean onInstructionsKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.instructionsDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Refreshes the service properties; ResultHandler then decides the result code.
     */
    private void onRetryClick(View v) {
        startPurchaseQuery();
    }

    /**
     * White text on focus, aqua blue otherwise.
     */
    private void onTextFocusChanged(View target, boolean focused) {
        if (focused) {
            ((Button) target).setTextColor(getResources().getColor(R.color.white));
        } else {
            ((Button) target).setTextColor(getResources().getColor(R.color.aqua_blue_two));
        }
    }

    /**
     * Same colours, plus the focused or normal back icon on the left.
     */
    private void onButtonFocusChanged(View target, boolean focused) {
        if (focused) {
            TextView button = (Button) target;
            button.setTextColor(getResources().getColor(R.color.white));
            button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_btn_focus), null, null, null);
        } else {
            TextView button = (Button) target;
            button.setTextColor(getResources().getColor(R.color.aqua_blue_two));
            button.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_btn), null, null, null);
        }
    }

    /**
     * Last step of startCompletePurchase: 904 for cdtService, 902 otherwise.
     */
    private void finishWithResult() {
        if (this.cdtService) {
            setResult(904);
        } else {
            setResult(902);
        }
        finish();
    }

    /**
     * Builds the payment dialog and WebView on first use and shows them. While the dialog still
     * exists, requestUrl is not loaded and the existing page is shown again.
     */
    private void showPaymentWebView(String requestUrl) {
        if (this.paymentDialog == null) {
            this.paymentDialog = new Dialog(this.context, android.R.style.Theme_Translucent_NoTitleBar);
            this.paymentDialog.requestWindowFeature(1);
            Window dialogWindow = this.paymentDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.gravity = 17;
                dialogWindow.setAttributes(lp);
                dialogWindow.setLayout(-1, -1);
            }
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View view = inflater.inflate(R.layout.layout_web_view_window, (ViewGroup) findViewById(android.R.id.content), false);
            this.paymentWebView = view.findViewById(R.id.web_view);
            // JavaScript, DOM storage, automatic window opening, file access and zoom are turned
            // on for the payment pages.
            WebSettings webSettings = this.paymentWebView.getSettings();
            webSettings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.125 Safari/537.36");
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setGeolocationEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            this.paymentWebView.setInitialScale(0);
            this.paymentWebView.setBackgroundColor(0);
            // The two clients are attached before loadUrl, so the first page's progress already
            // reaches onProgressChanged.
            this.paymentWebView.setWebViewClient(this.webViewClient);
            this.paymentWebView.setWebChromeClient(this.webChromeClient);
            this.paymentWebView.loadUrl(requestUrl);
            this.paymentDialog.setContentView(view);
            // The dismiss listener clears paymentDialog; the key listener closes the page on BACK.
            this.paymentDialog.setOnDismissListener(this::onPaymentDialogDismissed);
            this.paymentDialog.setOnKeyListener(this::onPaymentDialogKey);
        }
        this.paymentDialog.show();
    }

    private void onPaymentDialogDismissed(DialogInterface dialogInterface) {
        this.paymentDialog = null;
    }

    /**
     * The key-up of BACK destroys the WebView and dismisses the dialog; other keys are not
     * consumed.
     */
    private boolean onPaymentDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismissPaymentWebView();
            return true;
        }
        return false;
    }

    /**
     * Called by the payment callbacks, by the redirect success branch and by two handlers. It
     * shows a toast, logs step 6, then calls IapManager.startVerify with the SSO uid and session,
     * whose ResultHandler runs finishWithResult.
     */
    private void startCompletePurchase() {
        Context hostContext = this.context;
        AppUtils.showToast(hostContext, hostContext.getString(R.string.mpos_go_to_watch));
        logPurchaseStep(6);
        IapManager.getInstance().startVerify(AppUtils.getSsoUid(this.context), AppUtils.getSsoSession(this.context), new IapManager.ResultHandler(() -> finishWithResult()));
    }

    /**
     * The start methods share one shape: cancel the previous run of that kind, then start a new
     * thread. All but token verification also show the progress dialog that their handler
     * dismisses.
     */
    private void startTokenVerify() {
        cancelTokenVerify();
        this.tokenThread = new TokenVerifyThread();
        this.tokenThread.start();
    }

    private void startPurchaseInfoLoad() {
        cancelPurchaseInfoLoad();
        this.purchaseInfoThread = new PurchaseInfoThread();
        this.purchaseInfoThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(this.context);
    }

    private void startPurchaseQuery() {
        cancelPurchaseQuery();
        this.purchaseQueryThread = new PurchaseQueryThread();
        this.purchaseQueryThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(this.context);
    }

    private void startOrderStatusCheck() {
        cancelOrderStatusCheck();
        this.seriesListThread = new SeriesListThread();
        this.seriesListThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(this.context);
    }

    /**
     * Cancelling sets the flag, so a run still in flight does not post, and removes any message
     * already queued on the handler.
     */
    private void cancelTokenVerify() {
        if (this.tokenThread != null)
            this.tokenThread.cancelled = true;
        this.userInfoHandler.removeCallbacksAndMessages(null);
    }

    private void cancelPurchaseQuery() {
        if (this.purchaseQueryThread != null)
            this.purchaseQueryThread.cancelled = true;
        this.resultHandler.removeCallbacksAndMessages(null);
    }

    private void cancelPurchaseInfoLoad() {
        if (this.purchaseInfoThread != null)
            this.purchaseInfoThread.cancelled = true;
        this.purchaseResultHandler.removeCallbacksAndMessages(null);
    }

    private void cancelOrderStatusCheck() {
        if (this.seriesListThread != null)
            this.seriesListThread.cancelled = true;
        this.orderHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Balance payment with productCode: the InvoiceInfo carries the amount and the invoice target
     * from paymentOptions and balanceInfo, and the controller sends it.
     */
    private void submitPaymentRequest() {
        this.gaAction = this.context.getString(R.string.ga_action_music_balance_pay);
        InvoiceInfo request = new InvoiceInfo();
        request.payType = this.productCode;
        request.subscrPayAmount = String.valueOf(this.price);
        if (this.subscribed)
            request.subscrPayType = this.productCode;
        // defaultCarrier "1", "2" and "3" map to carrierType A, B and C with carrierId,
        // commonCarrierPhone and commonCarrierId. "4" makes a type 4 invoice with donee code and
        // name. Any other value gets type 1 with no carrier set.
        if (!this.paymentOptions.defaultCarrier.equalsIgnoreCase("4")) {
            request.invoiceType = "1";
            if ("1".equalsIgnoreCase(this.paymentOptions.defaultCarrier)) {
                request.carrierType = "A";
                request.carrierId = this.paymentOptions.carrierId;
            } else if ("2".equalsIgnoreCase(this.paymentOptions.defaultCarrier)) {
                request.carrierType = "B";
                request.carrierId = this.paymentOptions.commonCarrierPhone;
            } else if ("3".equalsIgnoreCase(this.paymentOptions.defaultCarrier)) {
                request.carrierType = "C";
                request.carrierId = this.paymentOptions.commonCarrierId;
            }
            request.invoiceAddress = this.balanceInfo.label;
        } else {
            request.invoiceType = "4";
            request.doneeCode = this.paymentOptions.giftCode;
            request.doneeName = this.paymentOptions.giftCodeName;
        }
        // email comes from balanceInfo.detail for both invoice kinds.
        request.email = this.balanceInfo.detail;
        request.saveInvoiceData = "N";
        request.defaultPayType = this.productCode;
        request.saveCCData = "N";
        request.saveDefaultPayType = this.saveDefaultPayType ? "Y" : "N";
        this.paymentView.requestPurchase(request);
    }

    /**
     * Reached from UserInfoHandler after a refreshed account. A chargeFlag of "Y" shows the charge
     * failure dialog instead. Otherwise it shows a progress dialog and sends the same invoice
     * request as submitPaymentRequest, with payTypeNone in the pay-type fields.
     */
    private void submitDefaultPayRequest() {
        if (this.userInfo != null && "Y".equalsIgnoreCase(this.userInfo.getChargeFlag())) {
            this.paymentView.showProductInfoDialog(this.context.getString(R.string.mpos_free_success_title), this.context.getString(R.string.mpos_free_success_message3), this.contentId, this.method, this.seriesType, this.cdtService, this.retryClickListener, true);
            AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_charge) + "-" + this.context.getString(R.string.ga_result_failure));
            this.gaAction = this.context.getString(R.string.ga_action_charge);
            return;
        }
        ErrorDialogManager.getInstance().showProgressDialog(this.context);
        InvoiceInfo request = new InvoiceInfo();
        request.payType = this.payTypeNone;
        request.subscrPayAmount = String.valueOf(this.price);
        if (this.subscribed)
            request.subscrPayType = this.payTypeNone;
        if (!this.paymentOptions.defaultCarrier.equalsIgnoreCase("4")) {
            request.invoiceType = "1";
            if ("1".equalsIgnoreCase(this.paymentOptions.defaultCarrier)) {
                request.carrierType = "A";
                request.carrierId = this.paymentOptions.carrierId;
            } else if ("2".equalsIgnoreCase(this.paymentOptions.defaultCarrier)) {
                request.carrierType = "B";
                request.carrierId = this.paymentOptions.commonCarrierPhone;
            } else if ("3".equalsIgnoreCase(this.paymentOptions.defaultCarrier)) {
                request.carrierType = "C";
                request.carrierId = this.paymentOptions.commonCarrierId;
            }
            request.invoiceAddress = this.balanceInfo.label;
        } else {
            request.invoiceType = "4";
            request.doneeCode = this.paymentOptions.giftCode;
            request.doneeName = this.paymentOptions.giftCodeName;
        }
        request.email = this.balanceInfo.detail;
        request.saveInvoiceData = "N";
        request.defaultPayType = this.payTypeNone;
        request.saveCCData = "N";
        request.saveDefaultPayType = !this.saveDefaultPayType ? "N" : "Y";
        this.paymentView.requestPurchase(request);
    }

    // Looks up price and IAP product of the chosen method before the order is placed
    private void loadPurchaseInfo() {
        // Only onError and onPrePurchase act; onPrePurchaseUpdate forwards, and the rest are
        // empty.
        AnalyticsListener listener = new AnalyticsListener() {
            @Override
            public void onError(String message) {
                // An empty message closes the screen without a toast.
                if (!TextUtils.isEmpty(message)) {
                    AppUtils.showToast(newPurchaseConfirmActivity.this.context, message);
                }
                newPurchaseConfirmActivity.this.finish();
            }

            @Override
            public void onPlayEnd() {
            }

            @Override
            public void onLoad(String message) {
            }

            @Override
            public void onPause(String message) {
            }

            @Override
            public void onPlayStart(String message) {
            }

            @Override
            public void onPrePurchase(PrePurchaseInfo purchaseInfo) {
                if (purchaseInfo != null && purchaseInfo.purchaseInfos != null) {
                    for (int i = 0; i < purchaseInfo.purchaseInfos.length; i++) {
                        PurchaseInfo group = purchaseInfo.purchaseInfos[i];
                        if (newPurchaseConfirmActivity.this.method.equalsIgnoreCase(group.purchaseType)) {
                            if ("svc".equalsIgnoreCase(group.purchaseType)) {
                                ServiceProduct[] products = purchaseInfo.purchaseInfos[i].serviceList;
                                if (products != null && products.length != 0) {
                                    for (ServiceProduct product : products) {
                                        // Subscription entries match on storeServiceId. The offer
                                        // texts are only replaced by non-empty values, and the
                                        // first match ends the scan of that list.
                                        if (product.id.equalsIgnoreCase(newPurchaseConfirmActivity.this.storeServiceId)) {
                                            newPurchaseConfirmActivity.this.price = Integer.parseInt(product.price);
                                            newPurchaseConfirmActivity.this.iapProductId = product.iapProductId;
                                            if (!TextUtils.isEmpty(product.rightDesc)) {
                                                newPurchaseConfirmActivity.this.rightDesc = product.rightDesc;
                                            }
                                            if (!TextUtils.isEmpty(product.iapSpecialOffer)) {
                                                newPurchaseConfirmActivity.this.iapSpecialOffer = product.iapSpecialOffer;
                                            }
                                            if (!TextUtils.isEmpty(product.iapConfirmDesc)) {
                                                newPurchaseConfirmActivity.this.iapConfirmDesc = product.iapConfirmDesc;
                                            }
                                            break;
                                        }
                                    }
                                }
                            } else {
                                ContentPriceInfo[] prices = purchaseInfo.purchaseInfos[i].priceList;
                                if (prices != null && prices.length != 0) {
                                    for (ContentPriceInfo priceInfo : prices) {
                                        PurchaseOption[] options = priceInfo.priceList;
                                        if (options != null) {
                                            for (PurchaseOption option : options) {
                                                // Content entries take a selected option whose
                                                // sourceId equals contentSourceId. The break leaves
                                                // only the options loop, so a match in a later
                                                // priceList entry replaces the earlier values.
                                                if ("true".equalsIgnoreCase(option.selected)
                                                        && newPurchaseConfirmActivity.this.contentSourceId.equalsIgnoreCase(option.sourceId)) {
                                                    newPurchaseConfirmActivity.this.price = Integer.parseInt(option.priceValue);
                                                    newPurchaseConfirmActivity.this.iapProductId = option.iapProductId;
                                                    // Only a bodyTypeId starting with "82" updates
                                                    // priceTitle.
                                                    if (option.bodyTypeId.startsWith("82")) {
                                                        newPurchaseConfirmActivity.this.priceTitle = option.priceTitle;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The order is placed only when iapProductId is non-empty after the scan. That
                    // also holds when it came from the intent and no entry matched; otherwise
                    // nothing more happens.
                    if (!TextUtils.isEmpty(newPurchaseConfirmActivity.this.iapProductId)) {
                        newPurchaseConfirmActivity.this.refreshPriceText();
                        if (newPurchaseConfirmActivity.this.subscribed) {
                            newPurchaseConfirmActivity.this.paymentView.requestOrder(newPurchaseConfirmActivity.this.productType, newPurchaseConfirmActivity.this.iapProductId, newPurchaseConfirmActivity.this.storeServiceId);
                            return;
                        }
                        newPurchaseConfirmActivity.this.paymentView.requestOrderWithDetails(newPurchaseConfirmActivity.this.productType, newPurchaseConfirmActivity.this.iapProductId, newPurchaseConfirmActivity.this.contentId, newPurchaseConfirmActivity.this.contentSourceId, newPurchaseConfirmActivity.this.isSeries);
                    }
                }
            }

            @Override
            public void onPrePurchaseUpdate(PrePurchaseInfo purchaseInfo) {
                // Forwards the update to PlayerHelper2.dispatchPrePurchase with this listener.
                PlayerHelper2.dispatchPrePurchase(this, purchaseInfo);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSeek(String message) {
            }
        };
        // The id sent depends on what the intent carried: the video's id, the first program of its
        // bundle for seriesType "1", or the series content id. With neither object, loginByCode is
        // called with the method.
        app.playback.PrePurchaseLoader loader = new app.playback.PrePurchaseLoader(this.context, listener, "", "2");
        if (this.videoInfo != null) {
            String videoContentId = this.videoInfo.id;
            // Falls back to the video id when the bundle, its program list or the first id is
            // missing or empty.
            if ("1".equalsIgnoreCase(this.seriesType)) {
                ProgramGroup episodeInfo = this.videoInfo.bundleInfo;
                if (episodeInfo != null) {
                    ProgramInfo[] episodes = episodeInfo.programs;
                    if (episodes != null && episodes.length > 0 && !TextUtils.isEmpty(episodes[0].id)) {
                        videoContentId = this.videoInfo.bundleInfo.programs[0].id;
                    }
                }
            }
            loader.login(videoContentId, this.seriesType, "", this.method);
        } else {
            if (this.seriesInfo != null) {
                VideoDetail seriesContent = this.seriesInfo.seriesContent;
                if (seriesContent != null) {
                    loader.login(seriesContent.id, seriesContent.seriesType, "", this.method);
                    return;
                }
            }
            loader.loginByCode(this.method);
        }
    }

    /**
     * Redraws the price after loadPurchaseInfo. Subscriptions follow the initViews rules without
     * the sale-price case; other purchases use title as the label.
     */
    private void refreshPriceText() {
        TextView priceView = (TextView) findViewById(R.id.price_text);
        if (this.subscribed && !this.cdtService) {
            if (!TextUtils.isEmpty(this.iapSpecialOffer)) {
                priceView.setText(Html.fromHtml(this.iapSpecialOffer.replace("[em]", "<font color='#ff6600'>").replace("[/em]", "</font>")));
            } else {
                priceView.setText(Html.fromHtml(this.context.getString(R.string.payment_text2, "", Integer.valueOf(this.price))));
            }
            if (!TextUtils.isEmpty(this.rightDesc)) {
                this.rightDescText.setText(this.rightDesc);
                this.priceRow.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(this.iapConfirmDesc)) {
                this.conditionText.setText(this.iapConfirmDesc);
                this.conditionText.setVisibility(View.VISIBLE);
            }
        } else {
            priceView.setText(Html.fromHtml(this.context.getString(R.string.payment_text2, this.title, Integer.valueOf(this.price))));
        }
    }

    /**
     * Confirm state: status and subtitle texts, primary button shown only when show is true,
     * balance row hidden, method row shown, secondary button bound to onPurchaseClick.
     */
    private void showConfirmState(Boolean show) {
        TableRow rowC = findViewById(R.id.balance_row);
        this.statusText.setText(R.string.mpos_quit_purchase_message);
        this.subtitleText.setText(this.context.getString(R.string.mpos_no_bonus_message));
        if (show) {
            this.primaryButton.setVisibility(View.VISIBLE);
        } else {
            this.primaryButton.setVisibility(View.GONE);
        }
        this.hintText.setVisibility(View.INVISIBLE);
        rowC.setVisibility(View.GONE);
        this.methodLayout.setVisibility(View.VISIBLE);
        this.secondaryButton.setOnClickListener(this::onPurchaseClick);
        AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_purchase));
    }

    /**
     * Shows the balance split for Enough and Enough_Month. Other states keep the old balance text
     * but still bind onPurchaseWithPwdClick. It reads balances, so onIndexes must have run first.
     */
    private void showPromoPriceStep() {
        TableRow rowC = findViewById(R.id.balance_row);
        TextView balance2 = findViewById(R.id.balance_text);
        if (this.purchaseState == PurchaseState.Enough) {
            this.statusText.setText(R.string.mpos_promo_price_ask_confirm);
            this.subtitleText.setText("儲值金/看片金");
            int bonus = this.balances[1];
            int cost = this.price;
            // Index 1 is spent first and index 0 covers the rest. Balances 100 and 30, price 50:
            // 30 − 50 = −20, so 80 remains at index 0 and 0 at index 1. With 100 and 80, index 0
            // stays 100 and 30 remains at index 1.
            int stored = bonus - cost > 0 ? this.balances[0] : this.balances[0] - Math.abs(bonus - cost);
            int bonusLeft = Math.max(this.balances[1] - this.price, 0);
            balance2.setText(Html.fromHtml(this.context.getString(R.string.payment_text1, "儲值金", Integer.valueOf(stored), "看片金", Integer.valueOf(bonusLeft))));
        } else if (this.purchaseState == PurchaseState.Enough_Month) {
            this.statusText.setText(R.string.mpos_promo_price_ask_confirm2);
            this.subtitleText.setText("儲值金");
            // Subscriptions draw only on index 0: 100 with price 60 shows 40.
            balance2.setText(Html.fromHtml(this.context.getString(R.string.payment_text2, "儲值金", Integer.valueOf(this.balances[0] - this.price))));
        }
        this.hintText.setVisibility(View.INVISIBLE);
        this.primaryButton.setVisibility(View.VISIBLE);
        rowC.setVisibility(View.VISIBLE);
        this.methodLayout.setVisibility(View.GONE);
        this.secondaryButton.setOnClickListener(this::onPurchaseWithPwdClick);
        AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_music_balance_pay));
    }

    /**
     * Shows the primary button only when purchaseState is Enough or Enough_Month. The hint text
     * and method row keep their state, and the secondary button goes to onWebPurchaseClick.
     */
    private void showSubscribeEnabledStep() {
        TableRow rowC = (TableRow) findViewById(R.id.balance_row);
        this.statusText.setText(R.string.mpos_quit_purchase_message);
        this.subtitleText.setText(this.context.getString(R.string.mpos_no_bonus_message));
        if (this.purchaseState != PurchaseState.Enough && this.purchaseState != PurchaseState.Enough_Month) {
            this.primaryButton.setVisibility(View.GONE);
        } else {
            this.primaryButton.setVisibility(View.VISIBLE);
        }
        rowC.setVisibility(View.GONE);
        this.secondaryButton.setOnClickListener(this::onWebPurchaseClick);
        AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_purchase));
    }

    /**
     * Shows the update message with no primary button and rebinds the secondary button to billing
     * with this result.
     */
    private void showPriceChangeStep(ExtPaymentData result) {
        TableRow rowC = (TableRow) findViewById(R.id.balance_row);
        this.statusText.setText(R.string.system_error_message);
        this.hintText.setText(R.string.load_data_error);
        this.subtitleText.setText(this.context.getString(R.string.mpos_result_update_message));
        rowC.setVisibility(View.GONE);
        this.hintText.setVisibility(View.VISIBLE);
        this.primaryButton.setVisibility(View.GONE);
        // With the server state at payTypeCredit, the method row is hidden. Otherwise it is shown,
        // with a toast when the state is non-empty.
        if (this.payTypeCredit.equalsIgnoreCase(IapManager.getInstance().getServerState())) {
            this.methodLayout.setVisibility(View.GONE);
        } else {
            this.methodLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(IapManager.getInstance().getServerState()))
                AppUtils.showToast(this.context, "已更新價格資訊");
        }
        this.secondaryButton.setOnClickListener(v -> onIapPurchaseClick(result, v));
    }

    /**
     * Picks one of two error text pairs by the stored dmsId and binds the secondary button to an
     * app restart.
     */
    private void showAccountStep(Boolean show) {
        TableRow rowC = (TableRow) findViewById(R.id.balance_row);
        if (AppUtils.getStringPref(this.context, "dmsId").equals("999974")) {
            this.statusText.setText(R.string.boardband_kbro_error01);
            this.subtitleText.setText(this.context.getString(R.string.boardband_kbro_error02));
        } else {
            this.statusText.setText(R.string.kcc_tv_error01);
            this.subtitleText.setText(this.context.getString(R.string.kcc_tv_error02));
        }
        this.hintText.setVisibility(View.INVISIBLE);
        rowC.setVisibility(View.GONE);
        if (show) {
            this.primaryButton.setVisibility(View.VISIBLE);
        } else {
            this.primaryButton.setVisibility(View.GONE);
        }
        this.secondaryButton.setOnClickListener(this::onRetryConnectionClick);
        AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_shortPay_close));
    }

    /**
     * payTypeLine step: the secondary button goes to onCreditCardClick.
     */
    private void showLinePayStep() {
        TableRow rowC = (TableRow) findViewById(R.id.balance_row);
        this.statusText.setText(R.string.mpos_line_pay_message);
        this.subtitleText.setText(this.context.getString(R.string.purchase_amount));
        rowC.setVisibility(View.GONE);
        this.hintText.setVisibility(View.INVISIBLE);
        this.methodLayout.setVisibility(View.VISIBLE);
        this.primaryButton.setVisibility(View.VISIBLE);
        this.secondaryButton.setOnClickListener(this::onCreditCardClick);
        AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_transactionCancel));
    }

    /**
     * payTypeNone step: the secondary button goes to onBalancePayClick.
     */
    private void showSubscriptionStep() {
        TableRow rowC = (TableRow) findViewById(R.id.balance_row);
        this.statusText.setText(R.string.mpos_ask_subscribe_message);
        this.subtitleText.setText(this.context.getString(R.string.mpos_monthly_ask_message));
        this.primaryButton.setVisibility(View.VISIBLE);
        this.hintText.setVisibility(View.INVISIBLE);
        rowC.setVisibility(View.GONE);
        this.methodLayout.setVisibility(View.VISIBLE);
        this.secondaryButton.setOnClickListener(this::onBalancePayClick);
        AppUtils.trackScreenView(this.context, this.mainCategoryDesc + "-" + this.videoTitle + "-" + this.gaProgram + "-" + this.context.getString(R.string.ga_action_charge));
    }

    /**
     * Example: method "dtr" gives gaCategory "Rent", and step 5 sends "Rent_05_Confirmpayment".
     * Steps other than 5 and 6 send "".
     */
    private void logPurchaseStep(int step) {
        String logValue = "";
        if (step == 5) {
            logValue = this.gaCategory + "_05_Confirmpayment";
        } else if (step == 6) {
            logValue = this.gaCategory + "_06_Success";
        }
        AnalyticsTracker.INSTANCE.trackEvent("Trans", logValue, null);
    }

    /**
     * Maps the chooser value to a tag under the same gaCategory; "4" and "5" share a tag, and
     * unknown values send "".
     */
    private void logPurchaseChoice(String choose) {
        String logValue;
        switch (choose) {
            case "1":
                logValue = this.gaCategory + "_05_5_Balance";
                break;
            case "2":
                // Choice "2" picks between two tags by dmsId.
                String dmsId = AppUtils.getStringPref(this, "dmsId");
                if (!TextUtils.isEmpty(dmsId) && dmsId.equals("999974")) {
                    logValue = this.gaCategory + "_05_7_Broadband";
                    break;
                }
                logValue = this.gaCategory + "_05_6_KbroTVBill";
                break;
            case "3":
                logValue = this.gaCategory + "_05_4_Bill";
                break;
            case "4":
            case "5":
                logValue = this.gaCategory + "_05_1_CreditCard";
                break;
            case "6":
                logValue = this.gaCategory + "_05_3_GooglePlay";
                break;
            case "7":
                logValue = this.gaCategory + "_05_2_LinePay";
                break;
            default:
                logValue = "";
                break;
        }
        AnalyticsTracker.INSTANCE.trackEvent("Trans", logValue, null);
    }

    // Sequence id: epoch seconds, account id and five random digits
    private String generateSeqId() {
        Account mAccInfo = AppUtils.buildLoginParams(this);
        // Each digit is (int)(Math.random() * 9.0), so only 0 to 8 occur. Account id "A1" with
        // digits 3, 0, 4, 1, 7 gives the seconds value followed by "A130417".
        StringBuilder random = new StringBuilder(Integer.toString((int) (Math.random() * 9.0)));
        for (int i = 0; i < 4; i++)
            random.append((int) (Math.random() * 9.0));
        return String.format("%s%s%s", String.valueOf(System.currentTimeMillis() / 1000L), mAccInfo.getAccountId(), random.toString());
    }

    // Accessors for PurchaseCallback, the billing listener of onIapPurchaseClick
    static Context getHostContext(newPurchaseConfirmActivity activity) {
        return activity.context;
    }

    static boolean isSubscribed(newPurchaseConfirmActivity activity) {
        return activity.subscribed;
    }

    static String getStoreServiceId(newPurchaseConfirmActivity activity) {
        return activity.storeServiceId;
    }

    static String getIapProductId(newPurchaseConfirmActivity activity) {
        return activity.iapProductId;
    }

    static String getContentId(newPurchaseConfirmActivity activity) {
        return activity.contentId;
    }

    static String getIsSeries(newPurchaseConfirmActivity activity) {
        return activity.isSeries;
    }

    static int getPrice(newPurchaseConfirmActivity activity) {
        return activity.price;
    }

    static PurchaseDialogController getPaymentView(newPurchaseConfirmActivity activity) {
        return activity.paymentView;
    }

    static boolean isSaveDefaultPayType(newPurchaseConfirmActivity activity) {
        return activity.saveDefaultPayType;
    }

    static void closePaymentWebView(newPurchaseConfirmActivity activity) {
        activity.dismissPaymentWebView();
    }

    /**
     * Opens the purchase page after the 1010 token return. type is "1" for svc and "2" otherwise.
     * Only the token is URL-encoded, and uId and ssoSession are added only when non-empty. Request
     * code 1 sends its result back into onActivityResult.
     */
    private void launchBuyAboxPage(String token) {
        try {
            String type = this.method.equalsIgnoreCase("svc") ? "1" : "2";
            String url = ApiGatewayImpl.getA1PurchaseUrl() + "&token=" + URLEncoder.encode(token, "UTF-8") + "&type=" + type + "&contentId=" + this.contentId + "&isSeries=" + this.isSeries + "&contentSourceId=" + this.contentSourceId;
            if (!TextUtils.isEmpty(this.promotionId)) {
                url = url + "&promotionId=" + this.promotionId;
            }
            if (!TextUtils.isEmpty(AppUtils.getSsoUid(this.context))) {
                url = url + "&uId=" + AppUtils.getSsoUid(this.context);
            }
            String viewUrl = !TextUtils.isEmpty(AppUtils.getSsoSession(this.context)) ? url + "&ssoSession=" + AppUtils.getSsoSession(this.context) : url;
            Intent intent = new Intent(this.context, BuyAboxPageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("viewUrl", viewUrl);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches account info for the SSO uid and session. Unless cancelled, it posts to
     * userInfoHandler either 5000 with the AccountInfo or 5001 with an error text.
     */
    class TokenVerifyThread extends Thread {
        boolean cancelled = false;

        public TokenVerifyThread() {
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;
            try {
                // A null context returns without posting anything.
                if (newPurchaseConfirmActivity.this.context == null)
                    return;
                String uid = AppUtils.getSsoUid(newPurchaseConfirmActivity.this.context);
                AccountInfo mResult = ApiGatewayImpl.getInstance().fetchUserInfo(uid, AppUtils.getStringPref(newPurchaseConfirmActivity.this.context, "twmSsoSession"), "AndroidTV", "Android", AppUtils.getStringPref(newPurchaseConfirmActivity.this.context, "dmsId"));
                if (mResult != null) {
                    msg.what = 5000;
                    msg.obj = mResult;
                }
            } catch (returnException e) {
                // Codes "801" and "802" become "TokenError"; other codes keep the exception
                // message. UserInfoHandler ignores this text and only closes the progress dialog
                // on 5001.
                if (!"801".equalsIgnoreCase(e.getCode()) && !"802".equalsIgnoreCase(e.getCode())) {
                    msg.obj = e.getMessage();
                } else {
                    msg.obj = "TokenError";
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            if (!this.cancelled)
                newPurchaseConfirmActivity.this.userInfoHandler.sendMessage(msg);
        }
    }

    /**
     * Reloads the content detail, with device capability flags sent as "Y" or "N"; posts to
     * purchaseResultHandler.
     */
    class PurchaseInfoThread extends Thread {
        boolean cancelled = false;

        PurchaseInfoThread() {
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;
            try {
                if (newPurchaseConfirmActivity.this.context == null)
                    return;
                String uid = AppUtils.getSsoUid(newPurchaseConfirmActivity.this.context);
                String deviceCode = AppUtils.getDeviceId(newPurchaseConfirmActivity.this.context);
                String dmsId = AppUtils.getStringPref(newPurchaseConfirmActivity.this.context, "dmsId");
                String uhd4k = AppUtils.isUhd4kSupported(newPurchaseConfirmActivity.this.context) ? "Y" : "N";
                String dolbyVision = AppUtils.supportsDolbyVision(newPurchaseConfirmActivity.this.context) ? "Y" : "N";
                String dolbyAtmos = AppUtils.supportsEac3Joc(newPurchaseConfirmActivity.this.context) ? "Y" : "N";
                ContentDetail result = VideoApiService.getInstance().getContentDetailSkipUpsell(
                        newPurchaseConfirmActivity.this.contentId, newPurchaseConfirmActivity.this.isSeries, uid, deviceCode, "AndroidTV",
                        "N", dmsId, uhd4k, AppUtils.getStringPref(newPurchaseConfirmActivity.this.context, "twmSsoSession"), IapManager.getInstance().getStatus(), dolbyVision, dolbyAtmos);
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            if (!this.cancelled)
                newPurchaseConfirmActivity.this.purchaseResultHandler.sendMessage(msg);
        }
    }

    /**
     * Fetches the series list for contentId; posts to orderHandler.
     */
    class SeriesListThread extends Thread {
        boolean cancelled = false;

        SeriesListThread() {
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;
            try {
                if (newPurchaseConfirmActivity.this.context == null)
                    return;
                String uid = AppUtils.getSsoUid(newPurchaseConfirmActivity.this.context);
                SeriesDetail result = VideoApiService.getInstance().findMyVideoSeriesList2(newPurchaseConfirmActivity.this.contentId, "0", uid, "AndroidTV", AppUtils.getStringPref(newPurchaseConfirmActivity.this.context, "dmsId"), AppUtils.getStringPref(newPurchaseConfirmActivity.this.context, "twmSsoSession"));
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            if (!this.cancelled)
                newPurchaseConfirmActivity.this.orderHandler.sendMessage(msg);
        }
    }

    /**
     * Fetches the service properties; posts to resultHandler.
     */
    class PurchaseQueryThread extends Thread {
        boolean cancelled = false;

        PurchaseQueryThread() {
        }

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;
            try {
                if (newPurchaseConfirmActivity.this.context == null)
                    return;
                String uid = AppUtils.getSsoUid(newPurchaseConfirmActivity.this.context);
                ServiceStatus result = VideoApiService.getInstance().findMyVideoProperties2(uid, "N", AppUtils.getStringPref(newPurchaseConfirmActivity.this.context, "twmSsoSession"), "AndroidTV");
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            if (!this.cancelled)
                newPurchaseConfirmActivity.this.resultHandler.sendMessage(msg);
        }
    }

    /**
     * Continues after the content reload. A play right of "Y" finishes through
     * startCompletePurchase. Anything else, including a failed fetch, opens PurchaseErrorActivity
     * and leaves this screen open.
     */
    static class PurchaseResultHandler extends Handler {
        private WeakReference activityRef;

        PurchaseResultHandler(newPurchaseConfirmActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed first, even when the activity has already been
            // collected.
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (this.activityRef != null && this.activityRef.get() != null) {
                newPurchaseConfirmActivity activity = (newPurchaseConfirmActivity) this.activityRef.get();
                if (activity == null)
                    return;
                if (msg.what == 5000) {
                    PlayRight playRight = ((ContentDetail) msg.obj).videoPlayRight;
                    if (playRight != null && playRight.hasPlayRight.equalsIgnoreCase("Y")) {
                        try {
                            AppUtils.trackScreenView(activity, activity.mainCategoryDesc + "-" + activity.videoTitle + "-" + activity.gaProgram + "-" + activity.gaAction + "-" + activity.getString(R.string.ga_result_failure) + activity.getString(R.string.mpos_go_to_watch));
                        } catch (Exception exception) {
                        }
                        activity.startCompletePurchase();
                    } else {
                        activity.startActivity(new Intent(activity, PurchaseErrorActivity.class));
                    }
                } else {
                    activity.startActivity(new Intent(activity, PurchaseErrorActivity.class));
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Continues after the series check: an empty seriesType opens the error screen, bought "1"
     * completes the purchase, and any other value opens the error screen.
     */
    static class OrderHandler extends Handler {
        private WeakReference activityRef;

        OrderHandler(newPurchaseConfirmActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (this.activityRef != null && this.activityRef.get() != null) {
                newPurchaseConfirmActivity activity = (newPurchaseConfirmActivity) this.activityRef.get();
                if (activity == null)
                    return;
                if (msg.what == 5000) {
                    SeriesDetail mResult = (SeriesDetail) msg.obj;
                    if (TextUtils.isEmpty(mResult.getSeriesType())) {
                        activity.startActivity(new Intent(activity, PurchaseErrorActivity.class));
                    } else if (mResult.getBought().equals("1")) {
                        try {
                            AppUtils.trackScreenView(activity, activity.mainCategoryDesc + "-" + activity.videoTitle + "-" + activity.gaProgram + "-" + activity.gaAction + "-" + activity.getString(R.string.ga_result_failure) + activity.getString(R.string.mpos_go_to_watch));
                        } catch (Exception exception) {
                        }
                        activity.startCompletePurchase();
                    } else {
                        activity.startActivity(new Intent(activity, PurchaseErrorActivity.class));
                    }
                } else {
                    activity.startActivity(new Intent(activity, PurchaseErrorActivity.class));
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Continues after the service property refresh, whether the fetch succeeded or failed; only
     * the stored login info depends on success.
     */
    static class ResultHandler extends Handler {
        private WeakReference activityRef;

        ResultHandler(newPurchaseConfirmActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (this.activityRef != null && this.activityRef.get() != null) {
                newPurchaseConfirmActivity activity = (newPurchaseConfirmActivity) this.activityRef.get();
                if (activity == null)
                    return;
                if (msg.what == 5000) {
                    AppUtils.setLoginInfo((ServiceStatus) msg.obj);
                }
                // Result order: hasSalePrice gives 903; no video and no series, 902; a
                // subscription without cdtService, 902; cdtService, 904. Example: a single film,
                // not subscribed, with seriesType "0" passes all four and reloads the content
                // detail.
                if (activity.hasSalePrice) {
                    activity.setResult(903);
                    activity.finish();
                    return;
                }
                if (activity.videoInfo == null && activity.seriesInfo == null) {
                    activity.setResult(902);
                    activity.finish();
                    return;
                }
                if (activity.subscribed && !activity.cdtService) {
                    activity.setResult(902);
                    activity.finish();
                    return;
                }
                if (activity.cdtService) {
                    activity.setResult(904);
                    activity.finish();
                    return;
                }
                // seriesType must be non-null on this path. "0" reloads through
                // getContentDetailSkipUpsell, and any other value checks the order status.
                if (activity.seriesType.equals("0")) {
                    activity.startPurchaseInfoLoad();
                } else {
                    activity.startOrderStatusCheck();
                }
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Continues after token verification: success stores and saves the account and submits the
     * default payment; failure only closes the progress dialog.
     */
    static class UserInfoHandler extends Handler {
        private WeakReference activityRef;

        UserInfoHandler(newPurchaseConfirmActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (this.activityRef != null && this.activityRef.get() != null) {
                newPurchaseConfirmActivity activity = (newPurchaseConfirmActivity) this.activityRef.get();
                if (activity == null)
                    return;
                if (msg.what == 5000) {
                    activity.userInfo = (AccountInfo) msg.obj;
                    AppUtils.saveLoginData(activity.context, activity.userInfo);
                    activity.submitDefaultPayRequest();
                }
                super.handleMessage(msg);
            }
        }
    }
}
