/*
 * Turns a no-argument composable into content that takes an AnimatedVisibilityScope, which it
 * never reads.
 */
package app.category

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

private class CustomNavigationDrawerItemExitContent(private val content: @Composable () -> Unit) :
    @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        content.invoke()
    }
}
