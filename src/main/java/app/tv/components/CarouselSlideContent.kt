/*
 * Builds one carousel slide for each index: the ad picture, a mask drawable stacked above it, and
 * the title block sliding in and out with the carousel's AnimatedContent transition. The shared
 * focused flag comes from TopBannerCarousel, which remembers this object for each item list and
 * calls it with the content scope and slide index.
 */
package app.tv.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import app.model.AdInfo
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ixvinix.myVideotv.R
import theme.ComposeUtil

/**
 * Renders the content for each carousel slide: image, mask and text overlay.
 */
@OptIn(androidx.tv.material3.ExperimentalTvMaterial3Api::class)
internal class CarouselSlideContent(
    private val items: List<AdInfo>,
    private val focusedState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, index: Int) {
        // Children of this Box are drawn in order, so the mask covers the picture and the text
        // block sits on top of both.
        Box(modifier = Modifier.fillMaxSize()) {
            val context = LocalContext.current
            val imageRequest = ImageRequest.Builder(context)
                .data(items[index].adPicture)
                .crossfade(true)
                .build()

            // FillHeight scales the image to the slide's height and keeps its aspect ratio,
            // anchored to the bottom-end corner.
            AsyncImage(
                model = imageRequest,
                contentDescription = items[index].adName,
                modifier = Modifier.align(Alignment.BottomEnd),
                contentScale = ContentScale.FillHeight,
            )

            val ctx2 = LocalContext.current
            val imageRequest2 = ImageRequest.Builder(ctx2)
                .data(R.drawable.N1)
                .crossfade(true)
                .build()

            AsyncImage(
                model = imageRequest2,
                contentDescription = "mask",
                modifier = Modifier.align(Alignment.BottomEnd),
                contentScale = ContentScale.FillHeight,
            )

            CarouselContentBlock(
                index = index,
                item = items[index],
                modifier = with(animatedScope) {
                    // animateEnterExit is only reachable inside the AnimatedContentScope, so the
                    // modifier is built within it; both the enter and exit slides run for 1000 ms.
                    Modifier
                        .align(Alignment.BottomStart)
                        .padding(
                            start = ComposeUtil.sizePixelToDp(64),
                            bottom = ComposeUtil.sizePixelToDp(64),
                        )
                        .animateEnterExit(
                            enter = slideInHorizontally(
                                animationSpec = tween(1000),
                                initialOffsetX = BannerIntToHalfMapper::convert,
                            ),
                            exit = slideOutHorizontally(animationSpec = tween(1000)),
                        )
                },
                focused = focusedState.getFlag(),
            )
        }
    }

    /**
     * Maps the block's full width to half, so it enters from half its width to the right; for
     * example, a 600 px wide block starts 300 px off.
     */
    private object BannerIntToHalfMapper {
        fun convert(it: Int) = it / 2
    }
}
