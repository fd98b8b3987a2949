/*
 * Fills a lazy column for a paged category list: an optional reminder row on top, one row per
 * paged item, then footer rows chosen from the paging load states. The item rows come from
 * CategoryItemContent, built with the focus, toggle and menu state passed in here. The append
 * state picks the footer: the recommend menu and a spacer after the last page, or a call to
 * model.refreshMovies() while a page loads. A refresh still loading adds a loading box at the end.
 */
package app.category

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import app.seldetix.RemindInfoRow
import app.util.AppUtils as AppState
import com.ixvinix.model.CategoryScreenViewModel
import app.ux.MenuItem
import app.model.ReminderData

internal class CategoryListContent(
    private val items: LazyPagingItems<*>,
    private val model: CategoryScreenViewModel,
    private val requester: FocusRequester,
    private val state: MutableState<Int>,
    private val flags: Int,
    private val nextLoader: (String) -> Unit,
    private val uxCategoryId: String,
    private val toggleState: MutableState<Boolean>,
    private val context: Context,
    private val menuListState: State<List<MenuItem>>,
    private val categoryName: String,
    private val categoryId: String,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The reminder row needs a reminder flagged to show while AppState.enabled is false; the
        // info is then read again, and the row is added only if that second read is non-null.
        val reminder: ReminderData? = AppState.getRemindInfo()
        if (reminder != null && reminder.show && !AppState.enabled) {
            val shownReminder: ReminderData? = AppState.getRemindInfo()
            if (shownReminder != null) {
                lazyColumn.item(null, null) { RemindInfoRow.Content(shownReminder) }
            }
        }
        lazyColumn.items(
            items.itemCount,
            itemContent = CategoryItemContent(
                requester,
                state,
                flags,
                items,
                nextLoader,
                uxCategoryId,
                toggleState,
                context,
                menuListState,
                categoryName,
                categoryId,
            ),
        )
        val append = items.loadState.append
        if (append is LoadState.NotLoading) {
            // After the last page: the recommend menu (when it has entries), then a bottom spacer.
            if (append.endOfPaginationReached) {
                // Only the first menu of type "recommendMenu" is used; a missing menu or a null or
                // empty item list adds no menu row, but the spacer below is still added.
                val menu = menuListState.value.firstOrNull { it.getType() == "recommendMenu" }
                if (menu != null) {
                    val list = menu.getCategoryMenuList()?.getItems()
                    if (list != null && list.isNotEmpty()) {
                        lazyColumn.item(null, null, RecommendMenuItem(
                            uxCategoryId,
                            categoryName,
                            categoryId,
                            menu,
                            nextLoader,
                        ))
                    }
                }
                lazyColumn.item(null, null, CategoryScreenSingletons.instance.getSpacerItem())
            }
        } else if (append == LoadState.Loading) {
            // An Error state for append matches neither branch and adds nothing.
            model.refreshMovies()
        }
        val refresh = items.loadState.refresh
        // Only Loading adds the box; an Error refresh adds no row, and NotLoading adds nothing.
        if (refresh !is LoadState.NotLoading) {
            if (refresh is LoadState.Loading) {
                lazyColumn.item(null, null, CategoryScreenSingletons.instance.getBoxItem())
            }
        }
    }
}
