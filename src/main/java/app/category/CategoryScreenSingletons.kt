package app.category

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Keeps one spacer and one loading-box lambda, so every rebuild of the list passes the same
 * instances.
 */
object CategoryScreenSingletons {
    val instance: CategoryScreenSingletons = this

    /**
     * Bottom spacer added once the last page has been appended.
     */
    private var spacerItem: @Composable LazyItemScope.() -> Unit = CategorySpacerItem.instance

    /**
     * Centered loading box shown while the list refreshes.
     */
    private var boxItem: @Composable LazyItemScope.() -> Unit = CategoryBoxItem.instance

    fun getSpacerItem(): @Composable LazyItemScope.() -> Unit {
        return spacerItem
    }

    fun getBoxItem(): @Composable LazyItemScope.() -> Unit {
        return boxItem
    }
}
