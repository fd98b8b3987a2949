package account

import androidx.annotation.StringRes
import com.ixvinix.myVideotv.R

/**
 * The member center's tabs in menu order; the third (redeem) is left out of the menu in the new
 * menu style. [key] identifies a tab in the menu list.
 */
sealed class MemberCenterTab(val key: String, @StringRes val labelRes: Int) {
    data object MemberCenterTabFirst : MemberCenterTab("subscription", R.string.l2)
    data object MemberCenterTabSecond : MemberCenterTab("notification", R.string.J3)
    data object MemberCenterTabThird : MemberCenterTab("promoCode", R.string.e0)
    data object MemberCenterTabFourth : MemberCenterTab("playback", R.string.K3)
    data object MemberCenterTabFifth : MemberCenterTab("account", R.string.z7)

    /** The tabs by the page each one shows. */
    companion object {
        val Subscription: MemberCenterTab get() = MemberCenterTabFirst
        val Notification: MemberCenterTab get() = MemberCenterTabSecond
        val PromoCode: MemberCenterTab get() = MemberCenterTabThird
        val Playback: MemberCenterTab get() = MemberCenterTabFourth
        val Account: MemberCenterTab get() = MemberCenterTabFifth
    }
}
