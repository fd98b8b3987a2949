/*
 * Lazy list item that draws an empty Spacer with a scaled bottom padding of 128, leaving room
 * under the last row, with one shared instance kept in the companion object.
 */
package app.category

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.scaledDp

internal class CategorySpacerItem : (@Composable (LazyItemScope) -> Unit) {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        Spacer(
            Modifier.padding(bottom = scaledDp(128)),
        )
    }

    companion object {
        val instance: CategorySpacerItem = CategorySpacerItem()
    }
}
