/*
 * Exposes SearchScreenItem.instance through getSearchItem, so callers adding the search screen to
 * a lazy list share one item object.
 */
package app.category

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object SearchScreenSingletons {
    val instance: SearchScreenSingletons = this

    private var searchItem: @Composable LazyItemScope.() -> Unit = SearchScreenItem.instance

    fun getSearchItem(): @Composable LazyItemScope.() -> Unit {
        return searchItem
    }
}
