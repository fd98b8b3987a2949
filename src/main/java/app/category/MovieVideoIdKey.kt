/*
 * Key function that ignores the index and keys each video by its id.
 */
package app.category

import app.model.VideoInfo

object MovieVideoIdKey : (Int, VideoInfo) -> Any {
    override operator fun invoke(index: Int, item: VideoInfo): Any = item.id
}
