/*
 * Lazy-list item content that ignores its item scope and emits a movie card row, titled from a
 * string resource and built from the list.
 */
package app.category

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.model.VideoInfo
import com.ixvinix.myVideotv.R

class SearchVideoResultHeader(
    private val list: List<VideoInfo>
) {
    @Composable
    fun renderHeader(item: LazyItemScope) {
        addMovieCardRow(stringResource(R.string.P6), list)
    }
}
