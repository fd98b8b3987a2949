/*
 * Draws the movie card for one list position. Only the card at index 0 gets the focus requester,
 * so requester.requestFocus() lands on the first card.
 */
package app.category

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import app.model.VideoInfo
import app.tv.components.MovieCardLayout
import com.ixvinix.foundation.extension.thenIfFlag

class MovieItem(
    private val movies: List<VideoInfo>,
    private val requester: FocusRequester,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // List access throws if the index is outside movies, so callers must pass indices from 0
        // until movies.size.
        val movie = movies[index]
        MovieCardLayout(
            index = index,
            dataItem = movie,
            modifier =
                Modifier.thenIfFlag(
                    flag = (index == 0),
                    ifTrueModifier = Modifier.focusRequester(requester),
                ),
        )
    }
}
