package app.category

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope
import app.model.VideoInfo
import app.tv.components.MovieCardLayout
import com.ixvinix.foundation.extension.thenIfFlag
import theme.ComposeUtil

/**
 * Renders one grid cell; list must hold VideoInfo items at every index the grid asks for.
 */
class TvGridItemContent(
    private val list: List<*>,
    private val itemsPerRow: Int,
    private val focusRequester: FocusRequester,
    private val refocusState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: TvLazyGridItemScope, i: Int) {
        // The cast throws if the entry at i is not a VideoInfo.
        val item = list[i] as VideoInfo
        val modifier = Modifier
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = ComposeUtil.pixelToDp(124)
            )

        // The back-key handler is rebuilt only when one of these four keys changes, not on every
        // recomposition.
        val keyHandler = remember(i, itemsPerRow, focusRequester, refocusState) {
            MovieBackKeyHandler(
                i,
                itemsPerRow,
                focusRequester,
                refocusState
            )
        }

        // Only the first item gets the focus requester attached
        MovieCardLayout(
            index = i,
            dataItem = item,
            modifier = modifier.onKeyEvent(keyHandler).thenIfFlag(i == 0, Modifier.focusRequester(focusRequester))
        )
    }
}
