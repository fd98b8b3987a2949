/*
 * Reacts to in-app billing events for a purchase-confirm activity: disconnection, consumption, a
 * completed purchase and failure. Each handler reads the current purchase details through static
 * accessors on newPurchaseConfirmActivity, joins them into an ampersand-separated key=value
 * string, and reports it either on a new thread running DeviceReportRunnable under the "iap"
 * category or through AppUtils.sendAppLog. A completed purchase is also handed to the activity's
 * payment view so the subscription request is sent with the purchase token. A failure shows a
 * toast and closes the payment web view.
 */
package com.ixvinix.activity;

import com.android.billingclient.api.Purchase;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.DeviceReportRunnable;

import app.util.AppUtils;

import app.model.ExtPaymentData;

import app.session.PurchaseListener;

class PurchaseCallback implements PurchaseListener {
    /**
     * Confirm activity whose state fills every log line and whose payment view and web view the
     * callbacks drive.
     */
    final newPurchaseConfirmActivity activity;
    /**
     * Used only by onPurchased, which logs its actual price instead of the activity's own price.
     */
    final ExtPaymentData paymentData;

    PurchaseCallback(newPurchaseConfirmActivity activity, ExtPaymentData paymentData) {
        this.activity = activity;
        this.paymentData = paymentData;
    }

    @Override
    public void onDisconnected() {
        String log;
        log = "uidOriginal=" + AppUtils.getSsoUidOriginal(newPurchaseConfirmActivity.getHostContext(activity));
        // Subscriptions are logged by store service id; anything else by content id, series flag
        // and price.
        if (newPurchaseConfirmActivity.isSubscribed(activity)) {
            log += "storeServiceId=" + newPurchaseConfirmActivity.getStoreServiceId(activity) + "& iapProdutId=" + newPurchaseConfirmActivity.getIapProductId(activity) + "&fun=onBillingServiceDisconnected()";

        } else {
            log += "contentId=" + newPurchaseConfirmActivity.getContentId(activity) + "& isSeries=" + newPurchaseConfirmActivity.getIsSeries(activity) + "&priceValue=" + newPurchaseConfirmActivity.getPrice(activity) + "& iapProdutId=" + newPurchaseConfirmActivity.getIapProductId(activity) + "&fun=onBillingServiceDisconnected()";
        }

        // A fresh thread for each report keeps the reporting off the thread that delivered the
        // billing callback.
        Thread task = new Thread(new DeviceReportRunnable(newPurchaseConfirmActivity.getHostContext(activity), null, "iap", log));
        task.start();
    }

    @Override
    public void onConsumed(String jsonStr) {
        // The consumption result JSON is reported as is, with no user or product fields added.
        String log = jsonStr;
        Thread task = new Thread(new DeviceReportRunnable(newPurchaseConfirmActivity.getHostContext(activity), null, "iap", log));
        task.start();
    }

    @Override
    public void onPurchased(Purchase purchase) {
        // The subscription request is issued before any logging, using the purchase token and
        // package name from the billing result.
        newPurchaseConfirmActivity.getPaymentView(activity).requestSubscription(newPurchaseConfirmActivity.getIapProductId(activity), newPurchaseConfirmActivity.isSaveDefaultPayType(activity), purchase.getPurchaseToken(), purchase.getPackageName());

        String log;
        log = "uidOriginal=" + AppUtils.getSsoUidOriginal(newPurchaseConfirmActivity.getHostContext(activity));
        // Unlike the other handlers, this branch keys on the series flag: "0" logs the content id
        // and paymentData's actual price, and any other value logs the store service id.
        if (newPurchaseConfirmActivity.getIsSeries(activity).equalsIgnoreCase("0")) {
            log += "contentId=" + newPurchaseConfirmActivity.getContentId(activity) + "&isSeries=" + newPurchaseConfirmActivity.getIsSeries(activity) + "&priceValue=" + paymentData.getActualPrice() + "&iapProdutId=" + newPurchaseConfirmActivity.getIapProductId(activity);
        } else {
            log += "storeServiceId=" + newPurchaseConfirmActivity.getStoreServiceId(activity) + "&iapProdutId=" + newPurchaseConfirmActivity.getIapProductId(activity);
        }
        log += "&purchaseOrderId=" + purchase.getOrderId() + "&purchaseOriginalJson=" + purchase.getOriginalJson() + "&fun=callCompleteExtPaymentApi";
        AppUtils.sendAppLog(newPurchaseConfirmActivity.getHostContext(activity), SearchBaseActivity.TAG, log);
    }

    @Override
    public void onFailed(String jsonStr) {
        String log;
        log = "uidOriginal=" + AppUtils.getSsoUidOriginal(newPurchaseConfirmActivity.getHostContext(activity));
        // The failure JSON is inserted raw between the separators, without escaping.
        if (newPurchaseConfirmActivity.isSubscribed(activity)) {
            log += "storeServiceId=" + newPurchaseConfirmActivity.getStoreServiceId(activity) + "& iapProdutId=" + newPurchaseConfirmActivity.getIapProductId(activity) + "&" + jsonStr + "&fun=onPurchaseFailure()";

        } else {
            log += "contentId=" + newPurchaseConfirmActivity.getContentId(activity) + "& isSeries=" + newPurchaseConfirmActivity.getIsSeries(activity) + "&priceValue=" + newPurchaseConfirmActivity.getPrice(activity) + "& iapProdutId=" + newPurchaseConfirmActivity.getIapProductId(activity) + "&" + jsonStr + "&fun=onPurchaseFailure()";
        }

        Thread task = new Thread(new DeviceReportRunnable(newPurchaseConfirmActivity.getHostContext(activity), null, "iap", log));
        task.start();

        // After the report thread is started, the user sees the failure toast and the payment web
        // view is closed, while the report runs on independently.
        AppUtils.showToast(newPurchaseConfirmActivity.getHostContext(activity), newPurchaseConfirmActivity.getHostContext(activity).getString(R.string.X5));
        newPurchaseConfirmActivity.closePaymentWebView(activity);
    }
}
