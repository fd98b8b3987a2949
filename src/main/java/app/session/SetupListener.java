package app.session;

import com.android.billingclient.api.BillingResult;

/**
 * Outcome of startBillingConnection; onSetupFinished runs before the purchase history query
 * starts.
 */
public interface SetupListener {
    void onDisconnected();

    void onSetupFinished(BillingResult result);
}
