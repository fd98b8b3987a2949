/*
 * Holds two composable lambdas for the member center. One draws the screen for a selected
 * MemberCenterTab, and the other draws a count badge that shows only while its count is positive.
 */
package membercenter.compose

import account.MemberCenterTab
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import com.ixvinix.myVideotv.R
import theme.ComposeUtil

object MemberCenterScreenComposables {

    // Shows the screen that belongs to the given tab.
    val navIconLambda: @Composable (MemberCenterTab) -> Unit = { tab ->
        when (tab) {
            // Any tab value not listed in this when reaches the empty else branch and renders
            // nothing.
            MemberCenterTab.Subscription -> {
                SubscriptionScreen()
            }

            MemberCenterTab.Notification -> {
                NotificationScreen()
            }

            MemberCenterTab.PromoCode -> {
                PromoCodeScreen()
            }

            MemberCenterTab.Playback -> {
                PlaybackScreen()
            }

            MemberCenterTab.Account -> {
                AccountScreen()
            }

            else -> {}
        }
    }

    val badgeLambda = @Composable { badgeCount: Int ->
        AnimatedVisibility(visible = badgeCount > 0) {
            // AnimatedVisibility animates the badge in and out as the count crosses zero, so a
            // count of zero or below keeps it hidden.
            Badge(
                containerColor = colorResource(id = R.color.m),
            ) {
                // Counts of 100 or more are capped in the badge text.
                val badgeText = if (badgeCount >= 100) "99 +" else "$badgeCount"
                // For example, a count of 7 shows "7", while 150 shows "99 +".
                Text(
                    text = badgeText, color = colorResource(id = R.color.w),
                    fontSize = ComposeUtil.pixelToSp(pixel = 20), fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
