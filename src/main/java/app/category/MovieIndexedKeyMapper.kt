/*
 * Turns a grid index into a key by passing the index and its movie to keyFn.
 */
package app.category

import app.model.VideoInfo

class MovieIndexedKeyMapper(
    private val keyFn: (Int, VideoInfo) -> Any,
    private val movies: List<VideoInfo>,
) : (Int) -> Any {
    override operator fun invoke(it: Int): Any = keyFn(it, movies[it])
}
