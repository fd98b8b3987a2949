/* Stand-in for androidx.tv:tv-foundation (androidx.tv.foundation.lazy.grid, not served by any registry):
 * the TV lazy vertical grid, handing on to Compose foundation's LazyVerticalGrid. Only the members the app
 * calls. */
package androidx.tv.foundation.lazy.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.grid.items as gridItems
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

typealias TvLazyGridState = LazyGridState
typealias TvLazyGridScope = LazyGridScope
typealias TvLazyGridItemScope = LazyGridItemScope
typealias TvLazyGridItemSpanScope = LazyGridItemSpanScope
typealias TvGridItemSpan = GridItemSpan

fun TvGridItemSpan(currentLineSpan: Int): TvGridItemSpan = GridItemSpan(currentLineSpan)

/** How the grid's width is cut into columns. */
interface TvGridCells {
    val cells: GridCells

    class Fixed(count: Int) : TvGridCells {
        override val cells: GridCells = GridCells.Fixed(count)
    }
}

@Composable
fun rememberTvLazyGridState(initialFirstVisibleItemIndex: Int = 0, initialFirstVisibleItemScrollOffset: Int = 0): TvLazyGridState =
    rememberLazyGridState(initialFirstVisibleItemIndex, initialFirstVisibleItemScrollOffset)

/**
 * Focus scrolling here follows Compose foundation's LazyVerticalGrid. Unlike tv-foundation, there
 * is no pivotOffsets parameter, and the grid does not scroll a focused item to a pivot position.
 */
@Composable
fun TvLazyVerticalGrid(
    columns: TvGridCells,
    modifier: Modifier = Modifier,
    state: TvLazyGridState = rememberTvLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical = if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    userScrollEnabled: Boolean = true,
    content: TvLazyGridScope.() -> Unit
) = LazyVerticalGrid(
    columns = columns.cells, modifier = modifier, state = state, contentPadding = contentPadding,
    reverseLayout = reverseLayout, verticalArrangement = verticalArrangement,
    horizontalArrangement = horizontalArrangement, userScrollEnabled = userScrollEnabled, content = content
)

inline fun <T> TvLazyGridScope.items(
    items: List<T>,
    noinline key: ((item: T) -> Any)? = null,
    noinline span: (TvLazyGridItemSpanScope.(item: T) -> TvGridItemSpan)? = null,
    noinline contentType: (item: T) -> Any? = { null },
    crossinline itemContent: @Composable TvLazyGridItemScope.(item: T) -> Unit
) = gridItems(items, key, span, contentType, itemContent)
