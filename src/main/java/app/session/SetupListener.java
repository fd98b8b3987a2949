package app.session;

import com.android.billingclient.api.BillingResult;

/**
 * Outcome of startBillingConnection; onBillingSetupFinished runs before the purchase history query
 * starts.
 */
public interface SetupListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult result);
}
