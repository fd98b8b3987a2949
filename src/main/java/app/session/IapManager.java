/*
 * Singleton that drives Google Play Billing and derives a payment status string that ApiClient
 * reads through a callback registered at class load. startPurchase builds a BillingClient and
 * chains connection setup, a product-details query, the billing flow and consumption of the bought
 * item, reporting each outcome to a PurchaseListener. startBillingConnection builds another
 * client, stores its setup result in lastResult and then consumes purchased in-app history records
 * one at a time on the main thread before closing the connection. startVerify fetches a default
 * pay type on a worker thread and a ResultHandler stores it in the static serverState, which
 * getStatus combines with lastResult.
 */
package app.session;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.google.common.collect.ImmutableList;
import com.solnonia.MLB_lib.domain.returnException;

import java.util.List;

import app.api2.DataStore;
import app.api2.VideoApiService;
import app.model.PayTypeResponse;
import remote.ApiClient;

import org.json.JSONException;

public class IapManager {
    private static IapManager instance;
    /**
     * Overwritten by each startPurchase and startBillingConnection call, so a later call's client
     * replaces an earlier one; set to null when a history pass ends or finds nothing to consume.
     */
    private BillingClient billingClient;
    /**
     * Holds only the value last computed by getStatus; it is recomputed on every call.
     */
    private String status = null;
    public static final String NONE = null;
    /**
     * Static and shared by the singleton, ResultHandler and VerifyThread; written by the verify
     * path and by resetServerState.
     */
    private static String serverState;
    /**
     * Bound to the main looper, so each PurchaseHistoryTask step runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned only in startBillingConnection's setup callback, including non-OK results;
     * startPurchase never touches it, so readiness reflects only that connection.
     */
    private BillingResult lastResult;

    static {
        // Runs when the class is initialized; the lambda calls getInstance each time ApiClient
        // evaluates it, so no instance is created at registration.
        ApiClient.extPaymentStatus = () -> getInstance().getStatus();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; there is no
     * locking.
     */
    public static IapManager getInstance() {
        if (instance == null) {
            instance = new IapManager();
        }
        return instance;
    }

    /**
     * False until startBillingConnection's setup callback has run, and false after a non-OK setup
     * result.
     */
    public boolean isBillingReady() {
        return lastResult != null && lastResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public String getServerState() {
        return serverState;
    }

    /**
     * Yields "2" when serverState is "20" in any case, null or empty and the stored setup result
     * is OK, otherwise NONE; for example, after resetServerState the state is "-1", so the result
     * is null even with billing ready.
     */
    public String getStatus() {
        if (("20".equalsIgnoreCase(serverState) || TextUtils.isEmpty(serverState))
                && lastResult != null && lastResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            status = "2";
        } else {
            status = NONE;
        }
        return status;
    }

    /**
     * Each step starts the next from its callback: setup OK leads to queryProductDetails, that to
     * launchPurchaseFlow, and the flow's outcome arrives in the listener below.
     */
    public void startPurchase(Activity activity, PurchaseListener listener, String productID, boolean isSubs) {
        billingClient = BillingClient.newBuilder(activity)
                .setListener((BillingResult result, List<Purchase> purchases) -> {
                    Log.d("IapMgr", "purchaseStartConnection-purchaseStartConnection-onPurchasesUpdated"
                            + "-ResponseCode=" + result.getResponseCode() + ", DebugMessage=" + result.getDebugMessage());
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null
                            && purchases.size() > 0) {
                        Purchase rslt = purchases.get(0);
                        if (rslt.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Consumes the purchase; the callback closes the connection and calls
                            // onConsumed only when consumption fails, so a successful consume
                            // produces no listener call.
                            acknowledgePurchase(rslt, (DebugMessage, purchaseToken) -> {
                                endConnection();
                                if (DebugMessage.getResponseCode() != BillingClient.BillingResponseCode.OK
                                        && listener != null) {
                                    String msg = "fun=onConsumeResponse&ResponseCode=" + DebugMessage.getResponseCode() + "&DebugMessage=" + DebugMessage.getDebugMessage() + "&purchaseToken=" + purchaseToken;
                                    listener.onConsumed(msg);
                                }
                            });
                            // Fires as soon as consumption is requested, without waiting for its
                            // result.
                            if (listener != null) {
                                listener.onPurchased(rslt);
                            }
                        } else if (rslt.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            Log.i("IapMgr", "Purchase pending,need to check");
                        }
                    } else if (listener != null) {
                        String msg = "&fun=onPurchasesUpdated&ResponseCode=" + result.getResponseCode() + "&DebugMessage=" + result.getDebugMessage();
                        if (purchases != null && purchases.size() > 0) {
                            msg += "&OriginalJson=" + purchases.get(0).getOriginalJson();
                        } else {
                            msg += "&noList";
                        }
                        listener.onFailed(msg);
                    }
                })
                .enablePendingPurchases()
                .build();
        if (billingClient != null) {
            // Connection failures reach the listener either as onDisconnected or, for a non-OK
            // setup result, as onFailed.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Log.i("IapMgr", "purchaseStartConnection-onBillingServiceDisconnected-Init failed,Billing Service Disconnected,The BillingClient is not ready");
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResponse) {
                    Log.d("IapMgr", "purchaseStartConnection-onBillingSetupFinished-ResponseCode=" + billingResponse.getResponseCode() + ", DebugMessage=" + billingResponse.getDebugMessage());
                    if (billingResponse.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryProductDetails(activity, listener, productID, isSubs);
                    } else {
                        if (listener != null) {
                            String msg = "fun=onBillingSetupFinished&ResponseCode=" + billingResponse.getResponseCode() + "&DebugMessage=" + billingResponse.getDebugMessage();
                            listener.onFailed(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Starts a new thread per call; the handler later receives what 5000 with the response or 5001
     * on failure.
     */
    public void startVerify(String merchantTrd, String receipt, ResultHandler handler) {
        Thread t = new VerifyThread(merchantTrd, receipt, handler);
        t.start();
    }

    /**
     * Queries exactly one product, typed as a subscription when isSubs is true and as a one-time
     * in-app product otherwise.
     */
    private void queryProductDetails(Activity activity, PurchaseListener listener, String productID, boolean isSubs) {
        String productType;
        if (isSubs) {
            productType = BillingClient.ProductType.SUBS;
        } else {
            productType = BillingClient.ProductType.INAPP;
        }
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productID)
                        .setProductType(productType)
                        .build()
        );
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult DebugMessage, List<ProductDetails> productDetailsList) {
                Log.d("IapMgr", "pay-onProductDetailsResponse-ResponseCode=" + DebugMessage.getResponseCode() + ", DebugMessage=" + DebugMessage.getDebugMessage());
                // Only the first returned details object is used to launch the flow.
                if (DebugMessage.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && productDetailsList != null && productDetailsList.size() > 0) {
                    launchPurchaseFlow(activity, listener, productDetailsList.get(0));
                } else {
                    if (listener != null) {
                        String msg = "fun=onSkuDetailsResponse&ResponseCode=" + DebugMessage.getResponseCode() + "&DebugMessage=" + DebugMessage.getDebugMessage();
                        // Appends "&no list" so an OK response with no product can be told apart
                        // from a non-OK code.
                        if (productDetailsList == null || productDetailsList.size() <= 0) {
                            msg += "&no list";
                        }
                        listener.onFailed(msg);
                    }
                }
            }
        });
    }


    private void launchPurchaseFlow(Activity activity, PurchaseListener listener, ProductDetails productDetails) {
        // Keeps the first non-empty token from productDetails.getSubscriptionOfferDetails(); if that list is null or every
        // entry is empty, "" is passed as the offer token.
        String token = "";
        if (productDetails.getSubscriptionOfferDetails() != null) {
            for (int i = 0; i < productDetails.getSubscriptionOfferDetails().size(); i++) {
                token = productDetails.getSubscriptionOfferDetails().get(i).getOfferToken();
                if (!token.isEmpty()) {
                    break;
                }
            }
        }
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(token)
                                .build()
                );
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        if (billingClient != null) {
            // OK here only means the purchase screen was launched; the purchase itself is reported
            // to the setListener callback built in startPurchase.
            BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
            Log.d("IapMgr", "launchPurchaseFlow-ResponseCode=" + responseCode.getResponseCode() + ", DebugMessage=" + responseCode.getDebugMessage());
            if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                if (listener != null) {
                    String msg = "fun=launchBillingFlow&ResponseCode=" + responseCode.getResponseCode();
                    msg += "&productDetails_ProductId=" + productDetails.getProductId();
                    listener.onFailed(msg);
                }
            }
        }
    }

    /**
     * Consumes the purchase through consumeAsync rather than only acknowledging it; when
     * billingClient is null nothing is sent and the listener is never called.
     */
    private void acknowledgePurchase(Purchase purchase, ConsumeResponseListener listener) {
        if (billingClient != null) {
            ConsumeParams params = ConsumeParams
                    .newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.consumeAsync(params, listener);
        }
    }

    /**
     * Purchase updates on this client are only logged; the connection serves setup status and
     * history consumption.
     */
    public void startBillingConnection(Activity activity, SetupListener setupListener) {
        PurchasesUpdatedListener purchaseListener =
                (DebugMessage, purchases) -> Log.d("IapMgr", "processIap-onPurchasesUpdated-ResponseCode=" + DebugMessage.getResponseCode() + ", DebugMessage=" + DebugMessage.getDebugMessage());
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
        if (billingClient != null) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("IapMgr", "processIap-onBillingServiceDisconnected");
                    if (setupListener != null) {
                        setupListener.onBillingServiceDisconnected();
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResponse) {
                    Log.d("IapMgr", "processIap-onBillingSetupFinished-ResponseCode=" + billingResponse.getResponseCode() + ", DebugMessage=" + billingResponse.getDebugMessage());
                    // Stored before the listener runs, so the listener already sees the new value
                    // through isBillingReady and getStatus.
                    lastResult = billingResponse;
                    if (setupListener != null) {
                        setupListener.onBillingSetupFinished(billingResponse);
                    }
                    // Runs whatever the setup result code was.
                    queryAndConsumePurchase();
                }
            });
        }
    }

    /**
     * Leaves the field set, unlike the history pass, which also nulls it.
     */
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    // Query the in-app purchase history and consume each purchased item
    private void queryAndConsumePurchase() {
        // Guards against a client already cleared by an earlier history pass.
        if (billingClient != null) {
            PurchaseHistoryResponseListener listener = (DebugMessage, list) -> {
                Log.d("IapMgr", "queryAndConsumePurchase-onPurchaseHistoryResponse-ResponseCode=" + DebugMessage.getResponseCode() + ", DebugMessage=" + DebugMessage.getDebugMessage());
                if (DebugMessage.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null && list.size() > 0) {
                    // Clears tasks queued by an earlier pass so two passes never interleave on the
                    // main thread.
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.post(new PurchaseHistoryTask(0, list));
                } else {
                    // An error or an empty history closes the connection right away and nulls the
                    // field, so the next start builds a fresh client.
                    if (billingClient != null) {
                        billingClient.endConnection();
                        billingClient = null;
                        mainHandler.removeCallbacksAndMessages(null);
                    }
                }
            };
            // Only in-app history is queried; subscription purchases are not consumed here.
            QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
            billingClient.queryPurchaseHistoryAsync(params, listener);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread, so instances
     * must be created on a thread that has one, and handleMessage runs there.
     */
    public static class ResultHandler extends Handler {
        private FinishListener listener;

        public ResultHandler(FinishListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, code "0", hasDefaultPayType "y" and defaultPayType "20" set serverState
            // to "20", which getStatus turns into "2" once billing is ready.
            if (5000 == msg.what) {
                PayTypeResponse object = (PayTypeResponse) msg.obj;
                if (object != null && "0".equalsIgnoreCase(object.code) && "Y".equalsIgnoreCase(object.hasDefaultPayType)) {
                    serverState = object.defaultPayType;
                } else {
                    serverState = NONE;
                }
            } else {
                // Message 5001 clears the state, so after a failed verify getStatus returns "2"
                // whenever billing setup was OK.
                serverState = NONE;
            }
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    /**
     * Non-static, so it runs as part of the singleton; it does the network call off the caller's
     * thread and reports through the handler.
     */
    private class VerifyThread extends Thread {
        private String merchantTrd;
        private String receipt;
        private ResultHandler handler;

        public VerifyThread(String merchantTrd, String receipt, ResultHandler handler) {
            this.merchantTrd = merchantTrd;
            this.receipt = receipt;
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            // 5000 marks a received response, 5001 a failed query
            Message msg = new Message();
            // Starts as the failure code and changes only when a response object arrives.
            msg.what = 5001;
            try {
                DataStore manager = VideoApiService.getInstance();
                PayTypeResponse result = manager.getDefaultPayType(merchantTrd, receipt);
                if (result != null) {
                    if ("0".equalsIgnoreCase(result.code)
                            && "Y".equalsIgnoreCase(result.hasDefaultPayType)) {
                        // Written on the worker thread before the handler applies the same rule
                        // again on its own thread.
                        serverState = result.defaultPayType;
                    }
                    // Any non-null response counts as received, even with a code other than "0";
                    // the handler then resets serverState to NONE.
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (returnException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no handler the message is dropped, and only the write above can have changed
            // serverState.
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    // Consumes the purchased history records one after another, then ends the connection
    private class PurchaseHistoryTask implements Runnable {
        /**
         * Position in the history list; the consume callback increments it before posting the next
         * task.
         */
        int index;
        List<PurchaseHistoryRecord> list;

        public PurchaseHistoryTask(int index, List<PurchaseHistoryRecord> list) {
            this.index = index;
            this.list = list;
        }

        @Override
        public void run() {
            try {
                if (index < list.size()) {
                    PurchaseHistoryRecord rcr = list.get(index);
                    // Rebuilds a Purchase from the record's JSON and signature to read its state
                    // and token; malformed JSON throws the JSONException caught below.
                    Purchase rslt = new Purchase(rcr.getOriginalJson(), rcr.getSignature());
                    if (rslt.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        acknowledgePurchase(rslt, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purString) {
                                // Posting a fresh task from the callback makes each consume start
                                // only after the previous one has answered.
                                index++;
                                if (index < list.size()) {
                                    mainHandler.post(new PurchaseHistoryTask(index, list));
                                } else {
                                    // After the last record the connection is closed and the field
                                    // cleared, ending the pass.
                                    if (billingClient != null) {
                                        billingClient.endConnection();
                                        billingClient = null;
                                        mainHandler.removeCallbacksAndMessages(null);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Reached when a task starts at or past the end of its list.
                    if (billingClient != null) {
                        billingClient.endConnection();
                        billingClient = null;
                        mainHandler.removeCallbacksAndMessages(null);
                    }
                }
            } catch (JSONException e) {
                // The error is printed and no further task is posted.
                e.printStackTrace();
            }
        }
    }

    /**
     * "-1" matches neither "20" nor empty, so getStatus returns null until a verify result
     * replaces this value.
     */
    public void resetServerState() {
        serverState = "-1";
    }
}
