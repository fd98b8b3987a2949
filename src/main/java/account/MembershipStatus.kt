package account

import androidx.annotation.DrawableRes
import uistate.Text

/**
 * The member's level for the member center header (its line and badge icon) and the services
 * subscribed. The premium level is the top plan, so it offers no upgrade.
 */
class MembershipStatus(
    val subtitle: Text,
    @DrawableRes val iconRes: Int,
    val premium: Boolean,
    val items: List<SubscriptionItem> = emptyList(),
) {
    val isMaxPlan: Boolean get() = premium
}

/**
 * One subscribed service. A service billed through the telecom bill (it needs the telecom
 * binding) has its current state asked from the server; the others show their due date.
 */
class SubscriptionItem(
    val id: String,
    val name: String,
    val dueDateDesc: String,
    val needTelecomBinding: Boolean,
) {
    val isActive: Boolean get() = needTelecomBinding

    fun serviceId(): String = id

    fun statusText(): String = dueDateDesc
}
