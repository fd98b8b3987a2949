/* Stand-in for androidx.tv:tv-material (androidx.tv.material3, not served by any registry): the Carousel
 * that shows one of its items at a time, moves on by itself while it has no focus and with left/right
 * while it has, handing on to Compose AnimatedContent. Only the members the app calls. */
package androidx.tv.material3

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.delay

@ExperimentalTvMaterial3Api
class CarouselState(initialActiveItemIndex: Int = 0) {
    var activeItemIndex by mutableIntStateOf(initialActiveItemIndex)
        internal set
    internal var forward = true

    internal fun move(by: Int, itemCount: Int) {
        if (itemCount <= 0) return
        forward = by > 0
        activeItemIndex = Math.floorMod(activeItemIndex + by, itemCount)
    }
}

@ExperimentalTvMaterial3Api
@Composable
fun rememberCarouselState(initialActiveItemIndex: Int = 0): CarouselState =
    remember { CarouselState(initialActiveItemIndex) }

/**
 * The default carouselIndicator here draws nothing, whereas tv-material's default shows a row of
 * indicator dots for the items at the bottom end of the carousel.
 */
@ExperimentalTvMaterial3Api
@Composable
fun Carousel(
    itemCount: Int,
    modifier: Modifier = Modifier,
    carouselState: CarouselState = rememberCarouselState(),
    autoScrollDurationMillis: Long = 5000L,
    contentTransformStartToEnd: ContentTransform = fadeIn() togetherWith fadeOut(),
    contentTransformEndToStart: ContentTransform = fadeIn() togetherWith fadeOut(),
    carouselIndicator: @Composable BoxScope.() -> Unit = {},
    content: @Composable AnimatedContentScope.(index: Int) -> Unit
) {
    var focused by remember { mutableStateOf(false) }
    LaunchedEffect(focused, itemCount, autoScrollDurationMillis) {
        while (!focused && itemCount > 1) {
            delay(autoScrollDurationMillis)
            carouselState.move(1, itemCount)
        }
    }
    Box(
        modifier
            .onFocusChanged { focused = it.hasFocus }
            .onKeyEvent {
                if (it.type != KeyEventType.KeyDown || itemCount <= 1) return@onKeyEvent false
                when (it.key) {
                    Key.DirectionLeft -> if (carouselState.activeItemIndex > 0) { carouselState.move(-1, itemCount); true } else false
                    Key.DirectionRight -> if (carouselState.activeItemIndex < itemCount - 1) { carouselState.move(1, itemCount); true } else false
                    else -> false
                }
            }
            .focusable()
    ) {
        if (itemCount > 0) {
            AnimatedContent(
                targetState = carouselState.activeItemIndex.coerceIn(0, itemCount - 1),
                transitionSpec = { if (carouselState.forward) contentTransformStartToEnd else contentTransformEndToStart },
                label = "carousel"
            ) { index -> content(index) }
        }
        carouselIndicator()
    }
}
