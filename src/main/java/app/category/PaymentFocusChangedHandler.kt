/*
 * Reacts to the payment item gaining focus, directly or through a child: it passes false to
 * setFlag, stores the payment route and logs a Click event labelled with the K0 string plus
 * "_Voucher". Losing focus does nothing.
 */
package app.category

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.fragment.app.FragmentActivity
import app.player.AnalyticsTracker
import com.ixvinix.myVideotv.R
import theme.CategoryScreen

class PaymentFocusChangedHandler(
    private val activity: FragmentActivity,
    private val flagState: MutableState<Boolean>,
    private val routeState: MutableState<String>
) : (FocusState) -> Unit {

    override fun invoke(focusState: FocusState) {
        if (focusState.hasFocus) {
            setFlag(flagState, false)
            setString(routeState, CategoryScreen.PaymentCategoryScreen.route)
            AnalyticsTracker.trackEvent("Click", activity.getString(R.string.K0) + "_Voucher")
        }
    }
}
