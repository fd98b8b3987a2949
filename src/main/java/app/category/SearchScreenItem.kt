/*
 * Lazy list item that draws searchScreen() and ignores its scope, with one shared instance in the
 * companion object.
 */
package app.category

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SearchScreenItem : (@Composable (LazyItemScope) -> Unit) {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        searchScreen()
    }

    companion object {
        val instance: SearchScreenItem = SearchScreenItem()
    }
}
