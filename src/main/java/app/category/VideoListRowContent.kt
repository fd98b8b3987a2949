/*
 * Draws one horizontal row of videos from a VideoPanel as a LazyRow with scaled padding and
 * spacing. It makes one focus requester per video, remembered across recompositions. It hands
 * them, with the callbacks and ids, to VideoListRowItems, which fills the row. When focus comes
 * back into the row, it returns to the last focused item.
 */
package app.category

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRestorer
import app.ux.VideoPanel
import theme.scaledDp

class VideoListRowContent(
    private val panel: VideoPanel,
    private val nextLoader: (String) -> Unit,
    private val uxCategoryId: String,
    private val context: Context,
    private val secondContext: Context,
    private val categoryId: String,
) : (@Composable () -> Unit) {
    @Composable
    override fun invoke() {
        // One focus requester per item of the row.
        val requesters = remember {
            // The count is taken on first composition only, since remember has no key; later
            // changes to panel.videos keep the old list length.
            val size = panel.videos.size
            ArrayList<FocusRequester>(size).apply {
                for (i1 in 0 until size) {
                    add(FocusRequester())
                }
            }
        }
        val modifier = Modifier
            .fillMaxWidth()
            .focusRestorer { requesters.first() }
        val startPadding = scaledDp(64)
        val endPadding = scaledDp(118)
        LazyRow(
            modifier = modifier,
            contentPadding = PaddingValues(
                start = startPadding,
                top = scaledDp(32),
                end = endPadding,
                bottom = scaledDp(32),
            ),
            horizontalArrangement = Arrangement.spacedBy(scaledDp(32)),
            content = VideoListRowItems(
                panel,
                requesters,
                nextLoader,
                uxCategoryId,
                context,
                secondContext,
                categoryId,
            ),
        )
    }
}
