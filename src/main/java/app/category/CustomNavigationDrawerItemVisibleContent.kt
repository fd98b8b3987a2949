/*
 * Lets a no-argument composable fill a slot expecting AnimatedVisibilityScope content; the scope
 * is passed in but ignored.
 */
package app.category

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

private class CustomNavigationDrawerItemVisibleContent(private val content: @Composable () -> Unit) :
    @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        content.invoke()
    }
}
