/*
 * Keys each movie by its id alone, and the index is not used.
 */
package app.category

import app.model.VideoInfo

object VideoIdKey : (Int, VideoInfo) -> Any {
    override operator fun invoke(index:Int, movie:VideoInfo):Any = movie.id
}
