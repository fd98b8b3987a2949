/*
 * Callback contract for a purchase dialog, with one callback per kind of result: codes, titles,
 * URLs, status text, selected indexes, commodity and account info, purchase results, and
 * external-payment data with or without a session id. It also has an error message callback and a
 * reset signal that carries no data.
 */
package app.tracking;

import app.model.CarrierData;
import app.model.CommodityInfo;
import app.model.CompleteExtPaymentData;
import app.model.ExtPaymentData;
import app.model.PurchaseResult;
import app.model.SimpleResult;

import account2.AccountInfo;

public interface PurchaseDialogCallback {
    void onCode(String code);

    void onCompleteExtPayment(CompleteExtPaymentData data);

    void onTitle(String title);

    void onResult(SimpleResult result, CarrierData data);

    void onUrl(String url);

    void onExtPayment(ExtPaymentData data);

    void onError(String error);

    void onStatus(String status);

    void onIndexes(int[] indexes);

    void onPurchaseResult(PurchaseResult result);

    void onReset();

    void onCommodityInfo(CommodityInfo info);

    void onExtPaymentWithId(String sessionId, ExtPaymentData data);

    void onAccountInfo(AccountInfo info);
}
