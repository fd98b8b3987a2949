/*
 * Renders a grid header by calling titleText with the stored title inside the given item scope.
 */
package app.category

import androidx.compose.runtime.Composable
import androidx.tv.foundation.lazy.grid.TvLazyGridItemScope

class MovieHeaderContent(private val title: String) {
    @Composable
    fun content(tvLazyGridItemScope: TvLazyGridItemScope) {
        with(tvLazyGridItemScope) {
            titleText(title)
        }
    }
}
