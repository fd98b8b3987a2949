package tvcompose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import videomodel.Video
import videomodel.VideoTag

/*
 * The video cards of ComposeUI in the form the item contents call them: with the composer, the
 * changed flags and the defaults mask passed by hand. Each hands them on to the composable card
 * (ComposeCards), as Compose itself calls it, so both forms draw the same card.
 */

private typealias CardContent = Function3<MutableInteractionSource, Composer, Int, Any?>

fun StandardVideoCard(modifier: Modifier, video: Video, content: CardContent, composer: Composer, changed: Int, default: Int) =
    ComposeCards.standardVideoCard(modifier, video, content, composer, changed, default)

fun WatchMoreVideoCard(modifier: Modifier, count: Int, onClick: () -> Unit, composer: Composer, changed: Int, default: Int) =
    ComposeCards.watchMoreVideoCard(modifier, count, onClick, composer, changed, default)

fun TagVideoImageCard(
    imageUrl: String, interactionSource: MutableInteractionSource?, topTag: VideoTag?, bottomTag: VideoTag?,
    showPlay: Boolean, onClick: () -> Unit, composer: Composer, changed: Int, default: Int
) = ComposeCards.tagVideoImageCard(imageUrl, interactionSource, topTag, bottomTag, showPlay, onClick, composer, changed, default)

fun RankingVideoImageCard(
    imageUrl: String, rank: Int, interactionSource: MutableInteractionSource?, onClick: () -> Unit,
    composer: Composer, changed: Int, default: Int
) = ComposeCards.rankingVideoImageCard(imageUrl, rank, interactionSource, onClick, composer, changed, default)
