/*
 * Renders an account balance from a ContentState inside an AnimatedContent transition. A loaded
 * state shows the coins amount as a subtitle and the stored value with the total as content text.
 * An empty state fills the same two strings with zeros, and a loading or any other state draws
 * nothing.
 */
package membercenter.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixvinix.myVideotv.R
import account.AccountBalance
import state.ContentState

internal object AccountBalanceStateContent {
    val instance: @Composable AnimatedContentScope.(ContentState) -> Unit = {
        if (it is ContentState.LoadingState) {
        } else if (it is ContentState.LoadedState) {
            Column {
                // Loaded data must be an AccountBalance, or each cast here throws
                // ClassCastException.
                SubTitleText(
                    stringResource(R.string.b, (it.data as AccountBalance).coinsValueAmount))
                ContentText(stringResource(R.string.B, (it.data as AccountBalance).storedValueAmount, (it.data as AccountBalance).total))
            }
        } else if (it is ContentState.EmptyState) {
            // No balance data: show zero amounts
            Column {
                SubTitleText(stringResource(R.string.b, 0))
                ContentText(
                    stringResource(R.string.B, 0, 0))
            }
        } else {
        }
    }
}
