/*
 * Draws a search field decoration: a white search icon followed by the supplied text field, with a
 * faded placeholder laid over the field while the query text has length zero. The query is read
 * through getSearchText on the state passed in, which can be the same state SearchQueryListener
 * writes through setSearchText.
 */
package app.category

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.ixvinix.myVideotv.R
import theme.ComposeUtil
import theme.MenuColors

class SearchBarContent(
    private val state: MutableState<String>
) {
    @Composable
    operator fun invoke(it: @Composable () -> Unit) {
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Size is applied before padding, so the 12px end gap lies inside the 64px box and
                // the glyph gets about 52px of width, before conversion to dp.
                Icon(
                    imageVector = Icons.Default.Search,
                    contentDescription = "",
                    modifier = Modifier
                        .size(ComposeUtil.pixelToDp(64))
                        .padding(end = ComposeUtil.pixelToDp(12)),
                    tint = Color.White
                )
                // Both children align at top-start, so the placeholder overlaps the field's text
                // instead of sitting beside it.
                Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
                    it()
                    // Placeholder shown while the query is empty
                    if (getSearchText(state).length == 0) {
                        // The placeholder is drawn after the field, so it is painted on top; the
                        // 1.dp start offset moves it slightly off the edge.
                        val placeholderModifier = Modifier
                            .graphicsLayer(block = FadedGraphicsLayer.instance)
                            .padding(start = 1.dp)

                        Text(
                            text = stringResource(R.string.M6),
                            modifier = placeholderModifier,
                            color = MenuColors.menuColor15,
                            fontSize = ComposeUtil.pixelToSp(48)
                        )
                    }
                }
            }
        }
    }
}
