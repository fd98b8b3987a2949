/*
 * Assembles the top banner carousel from the helper classes beside it and defines the composables
 * they draw. TopBannerCarousel holds one remembered focused flag. CarouselFocusHandler writes it
 * through setFlag and CarouselSlideContent reads it through getFlag, so every slide's action label
 * highlights while focus is on or inside the carousel. The carousel state is shared by the
 * indicator and the key handler, which both read its active index.
 */
package app.tv.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.tv.material3.Text
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.tv.material3.Carousel
import androidx.tv.material3.rememberCarouselState
import app.model.AdInfo
import theme.ComposeUtil
import theme.MenuColors
import com.ixvinix.myVideotv.R

/**
 * Title text of a banner slide with a pill-shaped action label below it.
 * The label is highlighted while the carousel has focus.
 */
@Composable
fun CarouselContentBlock(
    index: Int,
    item: AdInfo,
    modifier: Modifier,
    focused: Boolean = false,
) {
    // The title and the label overlap in one Box; the title's 130 px bottom padding keeps its text
    // clear of the 84 px tall label pinned at the bottom.
    Box(modifier = modifier.width(ComposeUtil.sizePixelToDp(600))) {
        // brText is force-unwrapped, so a banner with a null text throws during composition.
        Text(
            text = item.brText!!,
            modifier = Modifier.padding(bottom = ComposeUtil.sizePixelToDp(130)),
            color = MenuColors.menuColor07,
            fontSize = ComposeUtil.sizePixelToSp(48),
            overflow = TextOverflow.Ellipsis,
            maxLines = 4,
        )
        Box(modifier = Modifier.align(Alignment.BottomStart)) {
            // Fill and text colors swap with focus: a light fill and black text when focused, and
            // the unfocused background with light text otherwise.
            Text(
                text = stringResource(R.string.n0),
                modifier = Modifier
                    .size(ComposeUtil.sizePixelToDp(164), ComposeUtil.sizePixelToDp(84))
                    .background(
                        if (focused) MenuColors.menuColor07 else MenuColors.unfocusedBackground,
                        RoundedCornerShape(90),
                    )
                    .wrapContentHeight(Alignment.CenterVertically),
                color = if (focused) Color.Black else MenuColors.menuColor07,
                fontSize = ComposeUtil.sizePixelToSp(32),
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * A horizontal row of [count] indicators; the one at [selectedIndex] is drawn as active.
 */
@Composable
fun CustomIndicatorRow(
    count: Int,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    indicator: @Composable (isActive: Boolean) -> Unit = { isActive ->
        Box(
            modifier = Modifier
                .size(ComposeUtil.sizePixelToDp(8))
                .background(
                    color = if (isActive) Color.White else Color.White.copy(alpha = 0.3f),
                    shape = CircleShape,
                ),
        )
    },
) {
    // With the default indicator, dots are 8 px circles spaced 6 px apart; the active one is
    // opaque white and the rest are 30% white.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(ComposeUtil.sizePixelToDp(6)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An index outside 0 until count marks no dot as active, and a count of zero or less draws
        // nothing.
        repeat(count) { position ->
            indicator(position == selectedIndex)
        }
    }
}

// Backing accessors for the carousel's focus flag state.
private fun focusFlag(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writing a MutableState schedules recomposition of every reader, here the slides calling getFlag.
 */
private fun updateFocusFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun MutableState<Boolean>.getFlag(): Boolean = focusFlag(this)

/**
 * CarouselFocusHandler calls this on each focus change.
 */
fun setFlag(state: MutableState<Boolean>, value: Boolean) = updateFocusFlag(state, value)

/**
 * The banner carousel at the top of a category page: one slide per ad with its picture, mask and
 * title, the position dots at the bottom end, and the center key opening the shown ad's link.
 */
@OptIn(androidx.tv.material3.ExperimentalTvMaterial3Api::class)
@Composable
fun TopBannerCarousel(items: List<AdInfo>, onFocused: (FocusRequester) -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Shared by the indicator and the key handler so both use the same active index.
    val carouselState = rememberCarouselState()
    val focusRequester = remember { FocusRequester() }
    // Created once for the composition's lifetime and handed to both the focus handler and the
    // slide renderer.
    val focused = remember { mutableStateOf(false) }
    // Keyed on items, so a new list builds new renderers, while the same list keeps the existing
    // instances across recompositions.
    val slide = remember(items) { CarouselSlideContent(items, focused) }
    val indicator = remember(items) { CarouselIndicatorContent(items, carouselState) }
    // focusRequester is attached before onFocusChanged in the chain. Unlike the remembered
    // renderers, the focus and key handlers are created anew on each recomposition with the
    // current items.
    Carousel(
        itemCount = items.size,
        modifier = modifier
            .fillMaxWidth()
            .height(ComposeUtil.sizePixelToDp(640))
            .focusRequester(focusRequester)
            .onFocusChanged(CarouselFocusHandler(onFocused, focusRequester, focused))
            .onKeyEvent(CarouselKeyHandler(items, carouselState, context)),
        carouselState = carouselState,
        carouselIndicator = { indicator(this) },
        content = { index -> slide(this, index) }
    )
}
