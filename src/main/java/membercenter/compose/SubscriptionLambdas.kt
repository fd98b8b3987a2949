/*
 * Gathers the subscription screen's composable lambdas in one place, with each field pointing to
 * the instance held by its own object.
 */
package membercenter.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import state.ContentState

/**
 * Lambda-исходники для [SubscriptionScreen].
 */
internal object SubscriptionLambdas {

    val upgradeTipsPanel: @Composable AnimatedVisibilityScope.() -> Unit =
        UpgradeTipsPanel.instance

    val descriptionContent: @Composable AnimatedContentScope.(String) -> Unit =
        SubscriptionDescriptionContent.instance

    /**
     * Takes the whole ContentState so the balance UI can choose between loaded, empty and other
     * states.
     */
    val accountBalanceContent: @Composable AnimatedContentScope.(ContentState) -> Unit =
        AccountBalanceStateContent.instance
}
