package tvcompose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import app.tv.compose.ComposeUI
import videomodel.Video
import videomodel.VideoTag

/*
 * The video cards of ComposeUI in the form the item contents call them: with the composer, the
 * changed flags and the defaults mask passed by hand. Each hands on to the composable card, so
 * both forms draw the same card.
 */

private typealias CardContent = Function3<MutableInteractionSource, Composer, Int, Any?>

private val standardVideoCard: @Composable (Modifier, Video, CardContent) -> Unit = { modifier, video, content ->
    ComposeUI.StandardVideoCard(modifier, video) { source -> content(source, currentComposer, 0) }
}

private val watchMoreVideoCard: @Composable (Modifier, Int, () -> Unit) -> Unit = { modifier, count, onClick ->
    ComposeUI.WatchMoreVideoCard(modifier, count, onClick)
}

private val tagVideoImageCard: @Composable (String, MutableInteractionSource?, VideoTag?, VideoTag?, Boolean, () -> Unit) -> Unit =
    { imageUrl, source, topTag, bottomTag, showPlay, onClick ->
        ComposeUI.TagVideoImageCard(imageUrl, source, topTag, bottomTag, showPlay, onClick)
    }

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun StandardVideoCard(modifier: Modifier, video: Video, content: CardContent, composer: Composer, changed: Int, default: Int) =
    (standardVideoCard as Function5<Modifier, Video, CardContent, Composer, Int, Unit>)(modifier, video, content, composer, 0)

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun WatchMoreVideoCard(modifier: Modifier, count: Int, onClick: () -> Unit, composer: Composer, changed: Int, default: Int) =
    (watchMoreVideoCard as Function5<Modifier, Int, () -> Unit, Composer, Int, Unit>)(modifier, count, onClick, composer, 0)

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun TagVideoImageCard(
    imageUrl: String, interactionSource: MutableInteractionSource?, topTag: VideoTag?, bottomTag: VideoTag?,
    showPlay: Boolean, onClick: () -> Unit, composer: Composer, changed: Int, default: Int
) = (tagVideoImageCard as Function8<String, MutableInteractionSource?, VideoTag?, VideoTag?, Boolean, () -> Unit, Composer, Int, Unit>)(
    imageUrl, interactionSource, topTag, bottomTag, showPlay, onClick, composer, 0
)

private val rankingVideoImageCard: @Composable (String, Int, MutableInteractionSource?, () -> Unit) -> Unit =
    { imageUrl, rank, source, onClick -> ComposeUI.RankingVideoImageCard(imageUrl, rank, source, onClick) }

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun RankingVideoImageCard(
    imageUrl: String, rank: Int, interactionSource: MutableInteractionSource?, onClick: () -> Unit,
    composer: Composer, changed: Int, default: Int
) = (rankingVideoImageCard as Function6<String, Int, MutableInteractionSource?, () -> Unit, Composer, Int, Unit>)(
    imageUrl, rank, interactionSource, onClick, composer, 0
)
