package account

import androidx.annotation.StringRes
import com.ixvinix.myVideotv.R

/**
 * The member center's tabs in menu order; the third (redeem) is left out of the menu in the new
 * menu style. [key] identifies a tab in the menu list.
 */
sealed class MemberCenterTab(val key: String, @StringRes val labelRes: Int) {
    data object Subscription : MemberCenterTab("subscription", R.string.l2)
    data object Notification : MemberCenterTab("notification", R.string.J3)
    data object PromoCode : MemberCenterTab("promoCode", R.string.e0)
    data object Playback : MemberCenterTab("playback", R.string.K3)
    data object Account : MemberCenterTab("account", R.string.z7)
}
