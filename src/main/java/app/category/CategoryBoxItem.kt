/*
 * Draws a lazy-list item that spans the full width of its parent list and centres the standard
 * progress indicator inside it.
 */
package app.category

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.tv.compose.ComposeUI

internal class CategoryBoxItem : (@Composable (LazyItemScope) -> Unit) {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        Box(
            modifier = with(scope) { Modifier.fillParentMaxWidth() },
            contentAlignment = Alignment.Center,
        ) {
            ComposeUI.StandardProgressIndicator()
        }
    }

    companion object {
        /**
         * One shared instance, so callers can hand the same item lambda to the list on every
         * rebuild.
         */
        val instance: CategoryBoxItem = CategoryBoxItem()
    }
}
