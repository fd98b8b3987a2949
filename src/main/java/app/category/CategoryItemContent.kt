/*
 * Supplies the content lambda for each item of a paged lazy list. Given a scope and an index, it
 * reads the paged entry and hands it to CategoryPanelRow together with the category identifiers
 * held by this instance. Each row keeps its own remembered requester state, and the
 * onFocusRequester callback stores whatever requester it receives there.
 */
package app.category

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.paging.compose.LazyPagingItems
import app.tv.components.CategoryPanelRow
import app.ux.MenuItem
import app.ux.UxPanel

/**
 * One paged row of the category list: the panel at the index drawn by its kind's row. The first
 * row carries [requester], so the list can focus it.
 */
internal class CategoryItemContent(
    private val requester: FocusRequester,
    private val state: MutableState<Int>,
    private val flags: Int,
    private val items: LazyPagingItems<*>,
    private val nextLoader: (String) -> Unit,
    private val uxCategoryId: String,
    private val toggleState: MutableState<Boolean>,
    private val context: Context,
    private val menuListState: State<List<MenuItem>>,
    private val categoryName: String,
    private val categoryId: String,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Reading items[index] from LazyPagingItems can trigger loading of further pages. An entry
        // that is still null, or is not a UxPanel, draws nothing at that index.
        val panel = items[index] as? UxPanel ?: return
        // This is remembered per item, so the stored requester survives recomposition of this row
        // but is lost when the row leaves composition.
        val focusRequesterState = remember { mutableStateOf<FocusRequester?>(null) }
        CategoryPanelRow(
            panel = panel,
            modifier = if (index == 0) Modifier.focusRequester(requester) else Modifier,
            focusRequesterState = focusRequesterState,
            onFocusRequester = { focusRequesterState.value = it },
            uxCategoryId = uxCategoryId,
            snackText = remember { mutableStateOf("") },
            mainCategory = categoryId,
            categoryName = categoryName,
        )
    }
}
