/*
 * Compose building blocks for TV video rows: poster cards (ranked, tagged and a "watch more"
 * tile), a loading spinner, block titles, a gradient divider and the title/subtitle area under a
 * card. StandardVideoCard shares one MutableInteractionSource between the image card, the
 * container and the text area, so a single focus state drives the card border, the text colours,
 * the marquee and the caption request. The caption view model is scoped to the activity and keyed
 * by the SSO uid, so every card composed in that activity with the same uid gets the same instance
 * and reads the same caption flow. Badges, tags and the play icon are layered in a Box on top of
 * the Coil-loaded poster, and most sizes go through px2dp/px2sp.
 */
package app.tv.compose

import androidx.activity.ComponentActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Border
import androidx.tv.material3.Card
import androidx.tv.material3.CardBorder
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.StandardCardContainer
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.ixvinix.myVideotv.R
import com.ixvinix.purchase.caption.presentation.viewmodel.PurchaseCaptionViewModel
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import theme.MenuColors
import theme.px2dp
import theme.px2sp
import videomodel.Video
import videomodel.VideoTag
import app.util.AppUtils

/**
 * Stateless holder for the composables; each function reads its inputs from parameters,
 * composition locals or the shared view model.
 */
object ComposeUI {

@Composable
fun StandardVideoCard(
    modifier: Modifier = Modifier,
    video: Video,
    imageCard: @Composable (MutableInteractionSource) -> Unit
) {
    val context = LocalContext.current
    val myUid = AppUtils.getSsoUid(context)
    // The key is the view model's prefix plus the uid, so cards for the same uid resolve to one
    // instance, and a different uid gets a separate one.
    val viewModelKey = "${PurchaseCaptionViewModel.CAPTION_VM_KEY_PREFIX}$myUid"
    // The context must be a ComponentActivity, or the cast throws. The parameters block is used
    // only when no instance exists yet for this key; later cards reuse the existing instance with
    // the parameters it was first created with.
    val viewModel: PurchaseCaptionViewModel = koinViewModel(
        key = viewModelKey,
        viewModelStoreOwner = LocalContext.current as ComponentActivity,
        parameters = {
            parametersOf(
                myUid,
                AppUtils.getMemberAccount(context),
                AppUtils.getDeviceId(context),
                "AndroidTV",
                AppUtils.getStringPref(context, "dmsId"),
                false,
                false,
                AppUtils.getStringPref(context,"tv_delay")
            )
        }
    )
    // Collection pauses while the lifecycle is below STARTED, and the value is read again on each
    // recomposition.
    val captionStateFlow =
        viewModel.captionStateFlow.collectAsStateWithLifecycle()
    // Remembered so it lives as long as this card's composition; it is passed to the container,
    // the caller's image card and VideoContentSurface, tying their focus state together.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    StandardCardContainer(
        modifier = modifier
            .width(204.px2dp())
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    // A caption request is sent each time this card gains focus, including repeat
                    // visits; losing focus sends nothing.
                    viewModel.loadCaption(video.videoId, video.seriesType)
                }
            },
        imageCard = imageCard,
        title = {
            VideoContentSurface(
                video.title,
                if (isFocused && captionStateFlow.value.isNotEmpty()) {
                    captionStateFlow.value
                } else {
                    video.subTitle
                },
                interactionSource
            )
        },
        interactionSource = interactionSource
    )
}

@Composable
fun StandardProgressIndicator() {
    // Fills the available space and centres the white spinner in it.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            color = Color.White
        )
    }
}

@Composable
fun RankingVideoImageCard(
    imageUrl: String,
    rank: Int,
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // The rank badge drawable is looked up by name, e.g. ranking_number_1.
    val rankingNumberResId = remember(rank) {
        // Remembered per rank, so the lookup runs again only when rank changes. getIdentifier
        // returns 0 when no drawable has that name, so every rank passed in needs a matching
        // ranking_number_ resource for vectorResource below.
        context.resources.getIdentifier("ranking_number_$rank", "drawable", context.packageName)
    }
    // The 0.7 ratio matches TagVideoImageCard, so ranked and tagged posters line up in a row.
    Card(
        onClick = onClick,
        modifier = Modifier
            .padding(bottom = 12.dp)
            .aspectRatio(0.7f),
        colors = CardDefaults.colors(
            containerColor = theme.MenuColors.menuColor01
        ),
        border = videoCardBorder(),
        interactionSource = interactionSource
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // The same placeholder covers loading, failure and null data; Crop fills the card and
            // trims whatever overflows.
            AsyncImage(
                modifier = Modifier
                    .background(theme.MenuColors.menuColor01),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .fallback(R.drawable.image_placeholder)
                    .crossfade(true)
                    .allowHardware(true)
                    .build(),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
            // Drawn after the poster, so the badge sits on top, pinned to the bottom-right corner
            // at 136px wide.
            Image(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .width(136.px2dp()),
                imageVector = ImageVector.vectorResource(rankingNumberResId),
                contentDescription = null,
            )
        }
    }
}

@Composable
fun WatchMoreVideoCard(
    modifier: Modifier = Modifier,
    count: Int = 0, onClick: () -> Unit
) {
    // The empty title lambda leaves nothing under the tile. Its 2:3 ratio and 8dp bottom padding
    // differ from the 0.7 ratio and 12dp padding of the poster cards.
    StandardCardContainer(
        modifier = modifier.width(204.px2dp()),
        imageCard = {
            Card(
                onClick = onClick,
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .aspectRatio(0.6666667f),
                colors = CardDefaults.colors(
                    containerColor = MenuColors.menuColor01,
                    contentColor = Color.White,
                    focusedContentColor = Color.White,
                    pressedContentColor = Color.White
                ),
                border = videoCardBorder()
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(stringResource(R.string.watch_more))
                    // The counter appears only for positive counts. For example, count 5 shows "+"
                    // next to "5" in a rounded white outline, while 0 or a negative count shows
                    // only the label.
                    if (count > 0) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            Text("+", modifier = Modifier.padding(4.dp))
                            Box(
                                modifier = Modifier
                                    .border(
                                        width = 1.dp,
                                        shape = RoundedCornerShape(8.dp),
                                        color = Color.White
                                    ),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(count.toString(), modifier = Modifier.padding(horizontal = 8.dp))
                            }
                        }
                    }
                }
            }
        },
        title = {}
    )
}

@Composable
fun TagVideoImageCard(
    imageUrl: String,
    interactionSource: MutableInteractionSource? = null,
    topTag: VideoTag? = null,
    bottomTag: VideoTag? = null,
    showPlay: Boolean = false,
    onClick: () -> Unit
) {
    // Same container colour as the image background, so the card does not flash a different colour
    // while the poster loads.
    val colors = CardDefaults.colors(
        containerColor = MenuColors.menuColor01,
    )
    val border = videoCardBorder()
    Card(
        modifier = androidx.compose.ui.Modifier
            .padding(bottom = 12.dp)
            .aspectRatio(0.7f),
        colors = colors,
        border = border,
        onClick = onClick,
        interactionSource = interactionSource
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            AsyncImage(
                modifier = Modifier
                    .background(MenuColors.menuColor01),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(imageUrl)
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .fallback(R.drawable.image_placeholder)
                    .allowHardware(true)
                    .build(),
                contentDescription = null,
                contentScale = ContentScale.Crop
            )
            // Tags are layered in call order, top-right then bottom-right. A null tag or one with
            // empty text draws nothing.
            VideoCardTag(alignment = Alignment.TopEnd, tag = topTag)
            VideoCardTag(alignment = Alignment.BottomEnd, tag = bottomTag)
            // The play icon is composed last, so it sits above the poster and both tags, centred
            // at 66px.
            if (showPlay) {
                Image(
                    modifier = Modifier
                        .size(66.px2dp())
                        .align(Alignment.Center),
                    painter = painterResource(id = R.drawable.ic_play),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Only the focused state is set: a 4px white stroke. The other states keep CardDefaults' default
 * borders.
 */
@Composable
fun videoCardBorder(): CardBorder = CardDefaults.border(
    focusedBorder = Border(
        border = BorderStroke(width = 4.px2dp(), color = Color.White)
    )
)

@Composable
fun VideoCardTag(
    alignment: Alignment,
    tag: VideoTag?
) = tag?.let {
    if (tag.text.isNotEmpty()) {
        // The Box fills the card so align(alignment) can put the chip in any corner, not just at
        // the top start.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Text(
                modifier = Modifier
                    .align(alignment)
                    .background(
                        color = tag.backgroundColor?.let { androidx.compose.ui.graphics.Color(it) }
                            ?: androidx.compose.ui.graphics.Color.White,
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(20.dp)
                    )
                    .padding(horizontal = 16.px2dp(), vertical = 7.px2dp()),
                text = tag.text,
                color = tag.textColor?.let { androidx.compose.ui.graphics.Color(it) }
                    ?: androidx.compose.ui.graphics.Color.Black,
                fontSize = 18.px2sp(),
                maxLines = 1,
            )
        }
    }
    // Makes the let block end in Unit rather than in the if expression, so both branches give the
    // same type; a null tag makes the whole call yield null.
    Unit
}

@Composable
fun BlockTitleText(
    title: String
) {
    // Offset 64px from the start and top edges, using menuColor07 at 36px.
    Text(
        modifier = Modifier.padding(start = 64.px2dp(), top = 64.px2dp()),
        text = title,
        color = MenuColors.menuColor07,
        fontSize = 36.px2sp()
    )
}

@Composable
fun VerticalGradientSpacer() {
    // A 4px strip over the full height whose colour goes edge, centre, edge, so the middle differs
    // from both ends.
    Spacer(
        modifier = Modifier
            .width(4.px2dp())
            .fillMaxHeight()
            .background(
                brush = Brush.verticalGradient(
                    listOf(
                        colorResource(R.color.gradient_edge),
                        colorResource(R.color.gradient_center),
                        colorResource(R.color.gradient_edge),
                    )
                )
            )
    )
}

@Composable
fun VideoContentSurface(
    title: String,
    subTitle: String,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // The container stays transparent in every state, so only the text changes, from
    // video_content_text to white on focus or press.
    val colors = ClickableSurfaceDefaults.colors(
        containerColor = Color.Transparent,
        contentColor = colorResource(id = R.color.video_content_text),
        focusedContainerColor = Color.Transparent,
        focusedContentColor = Color.White,
        pressedContentColor = Color.White,
    )
    val shape = ClickableSurfaceDefaults.shape(shape = RectangleShape)
    // The click does nothing and canFocus is false, so the surface never takes focus itself. Its
    // focused colours follow the card through the shared interactionSource instead.
    Surface(
        onClick = {},
        modifier = Modifier.focusProperties { canFocus = false },
        shape = shape,
        colors = colors,
        interactionSource = interactionSource
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both texts get the same source, so they start and stop scrolling together with the
            // card's focus.
            VideoTitleText(text = title, interactionSource = interactionSource)
            VideoSubTitleText(text = subTitle, interactionSource = interactionSource)
        }
    }
}

@Composable
fun VideoTitleText(
    text: String,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // With the default argument the source is private and never focused, so the text stays static
    // and ellipsized.
    val isFocused by interactionSource.collectIsFocusedAsState()
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .run {
                // Scrolls only while focused; otherwise the single line is cut with an ellipsis.
                if (isFocused) basicMarquee() else this
            },
        text = text,
        fontSize = 28.px2sp(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

@Composable
fun VideoSubTitleText(
    text: String,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    val isFocused by interactionSource.collectIsFocusedAsState()
    // requiredHeight fixes the line at 24dp whatever the parent allows, so cards keep the same
    // height when subtitles are empty or differ in length.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .requiredHeight(24.dp)
            .run {
                if (isFocused) basicMarquee() else this
            },
        text = text,
        fontSize = 24.px2sp(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )

}
}
