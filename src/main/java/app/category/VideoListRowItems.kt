package app.category

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import app.model.VideoInfo
import app.tv.components.MovieCardLayout
import app.ux.VideoPanel

/**
 * The cards of one video row: a card per video of the panel, each with the requester of its
 * position, so the row can put focus back on a card.
 */
class VideoListRowItems(
    private val panel: VideoPanel,
    private val requesters: List<FocusRequester>,
    private val nextLoader: (String) -> Unit,
    private val uxCategoryId: String,
    private val context: Context,
    private val secondContext: Context,
    private val categoryId: String,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val videos = panel.videos.orEmpty().filterIsInstance<VideoInfo>()
        scope.items(count = videos.size, key = { index -> videos[index].id }) { index ->
            MovieCardLayout(index, videos[index], Modifier.focusRequester(requesters[index]))
        }
    }
}
