/*
 * Callbacks through which startPurchase reports disconnects, consume failures, purchases and
 * errors.
 */
package app.session;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
    void onDisconnected();

    void onConsumed(String msg);

    void onPurchased(Purchase purchases);

    void onFailed(String msg);
}
