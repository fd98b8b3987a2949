/*
 * Wraps SubCardsRow as the content of a single lazy-list item, passing along the category
 * identifiers and menu item this instance was built with.
 */
package app.category

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ux.MenuItem
import theme.scaledDp
import app.seldetix.SubCardsRow

/**
 * A lazy-list item that shows the recommend menu at a fixed height of 112 scaled dp.
 */
internal class RecommendMenuItem(
    private val uxCategoryId: String,
    private val categoryName: String,
    private val categoryId: String,
    private val menuItem: MenuItem,
    private val nextLoader: (String) -> Unit,
) : (@Composable (LazyItemScope) -> Unit) {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The arguments are positional, so their order must match SubCardsRow's parameters.
        // onFocused is a no-op, so focusing a card reports nothing back.
        SubCardsRow(
            uxCategoryId,
            categoryName,
            categoryId,
            menuItem,
            Modifier.height(scaledDp(112)),
            onFocused = {},
        )
    }
}
