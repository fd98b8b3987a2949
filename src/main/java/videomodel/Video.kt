package videomodel

import app.model.VideoInfo
import app.playback.DetailRequest
import promo.buildDownTag
import promo.buildUpTag

/** A video as the Compose rows show it: id, series type, picture, title and its corner tags. */
class Video(
    id: String,
    type: String,
    image: String,
    val title: String,
    val subTitle: String = "",
    val topTag: VideoTag? = null,
    val bottomTag: VideoTag? = null,
) {
    val videoId: String = id
    val seriesType: String = type
    val thumbnail: String = image
}

object VideoMapper {
    /** The card a detail page is opened with: the video id and its series type. */
    fun toPlaybackItem(video: Video): DetailRequest = DetailRequest().apply {
        userId = video.videoId
        sessionToken = video.seriesType
    }
}

fun Video.toPlaybackItem(): DetailRequest = VideoMapper.toPlaybackItem(this)

/** The card form of a list video: its fifth picture as the poster and its corner tags. */
fun VideoInfo.toVideo(): Video = Video(
    id = id,
    type = seriesType,
    image = videoPics?.getOrNull(4).orEmpty(),
    title = videoTitle,
    topTag = buildUpTag(),
    bottomTag = buildDownTag(),
)
