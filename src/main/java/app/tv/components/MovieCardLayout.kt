package app.tv.components

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.model.VideoInfo
import app.tv.compose.ComposeUI
import app.util.AppUtils
import videomodel.toPlaybackItem
import videomodel.toVideo

/**
 * A search or category video card: the poster (fifth picture) with its corner tags and the title
 * below; a click opens the video's page. Needs an Activity context for the click.
 */
@Composable
fun MovieCardLayout(index: Int, dataItem: VideoInfo, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val video = dataItem.toVideo()
    ComposeUI.StandardVideoCard(modifier, video) { source ->
        ComposeUI.TagVideoImageCard(video.thumbnail, source, video.topTag, video.bottomTag) {
            AppUtils.openByType(context as Activity, video.seriesType, null, video.toPlaybackItem())
        }
    }
}
