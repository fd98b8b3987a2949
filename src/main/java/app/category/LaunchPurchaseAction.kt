/*
 * Starts the purchase flow; the context must be an Activity, or the cast throws
 * ClassCastException.
 */
package app.category

import android.app.Activity
import android.content.Context
import app.seldetix.RemindInfoRow

class LaunchPurchaseAction(
    private val context: Context
) : Function0<Unit> {

    override fun invoke() {
        RemindInfoRow.launchPurchase(context as Activity)
    }
}
