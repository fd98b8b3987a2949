/*
 * Shows the given description string as content text inside an AnimatedContent transition.
 */
package membercenter.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

internal object SubscriptionDescriptionContent {
    val instance: @Composable AnimatedContentScope.(String) -> Unit = {
        ContentText(it)
    }
}
