/*
 * Wraps a parameterless composable as animated-visibility content; the scope is ignored and the
 * wrapped content is simply invoked.
 */
package app.category

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

private class CustomNavigationDrawerItemContent(private val content: @Composable () -> Unit) :
    @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        content.invoke()
    }
}
