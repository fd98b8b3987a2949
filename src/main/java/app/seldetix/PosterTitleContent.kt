/*
 * Shows the item's display title in MenuColors.menuColor07, inset from the top and start, as a
 * composable invoked inside an AnimatedVisibility scope.
 */
package app.seldetix

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.tv.material3.Text
import app.ux.VideoPanel
import theme.MenuColors
import theme.pixelToDp
import theme.pixelToSp

class PosterTitleContent (private val item: VideoPanel) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // displayTitle is force-unwrapped, so a null title throws during composition.
        Text(
            text = item.displayTitle!!,
            modifier = Modifier.padding(
                start = 48.pixelToDp(),
                top = 40.pixelToDp(),
            ),
            color = MenuColors.menuColor07,
            fontSize = 36.pixelToSp()
        )
    }
}
