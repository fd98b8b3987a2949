/*
 * Draws the position dots over a carousel. On each composition it reads the item count and the
 * carousel state's active index, then passes them to CustomIndicatorRow inside a rounded, tinted
 * container pinned to the box's bottom-end corner.
 */
package app.tv.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.tv.material3.CarouselState
import app.model.AdInfo
import theme.ComposeUtil
import theme.MenuColors

/**
 * Overlays the carousel indicators at the bottom-end.
 *
 * Renders a [CustomIndicatorRow] inside a pill-shaped container.
 */
@OptIn(androidx.tv.material3.ExperimentalTvMaterial3Api::class)
internal class CarouselIndicatorContent(
    private val items: List<AdInfo>,
    private val carouselState: CarouselState,
) {

    @Composable
    operator fun invoke(scope: BoxScope) {
        val dotCount = items.size
        // The index is read from the carousel state during composition, so the row redraws when
        // the active slide changes.
        val selectedIndex = carouselState.activeItemIndex
        val marginBottom = ComposeUtil.sizePixelToDp(64)

        // align exists only on BoxScope, so the chain is built inside with(scope); clip comes
        // before background so the fill takes the 99 px rounded shape.
        val containerModifier = with(scope) {
            Modifier
                .padding(
                    end = ComposeUtil.sizePixelToDp(64),
                    bottom = marginBottom,
                )
                .clip(RoundedCornerShape(ComposeUtil.sizePixelToDp(99)))
                .background(MenuColors.menuColor14)
                .align(Alignment.BottomEnd)
        }
        val verticalPadding = ComposeUtil.sizePixelToDp(6)

        CustomIndicatorRow(
            count = dotCount,
            selectedIndex = selectedIndex,
            modifier = containerModifier.padding(
                horizontal = ComposeUtil.sizePixelToDp(8),
                vertical = verticalPadding,
            ),
        )
    }
}
