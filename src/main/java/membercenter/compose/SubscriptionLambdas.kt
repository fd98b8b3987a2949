package membercenter.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import state.ContentState

/**
 * Lambda-исходники для [SubscriptionScreen].
 */
internal object SubscriptionLambdas {

    /**
     * Each property hands out one shared lambda object, so every screen passes the same instance
     * to the animation.
     */
    val visibilityLambda: @Composable AnimatedVisibilityScope.() -> Unit =
        VisibilityPanelLambda.instance

    val contentLambda: @Composable AnimatedContentScope.(String) -> Unit =
        TextContentLambda.instance

    val stateLambda: @Composable AnimatedContentScope.(ContentState) -> Unit =
        StateContentLambda.instance
}
