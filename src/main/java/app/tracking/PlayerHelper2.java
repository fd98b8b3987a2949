/*
 * Holds one static method that takes an AnalyticsListener and a PrePurchaseInfo.
 */
package app.tracking;

import app.model.PrePurchaseInfo;

public abstract class PlayerHelper2 {

    public static void dispatchPrePurchase(AnalyticsListener listener, PrePurchaseInfo info) {
    }
}
