/*
 * Maps a position to a key by calling keyFn with that index and its movie.
 */
package app.category

import app.model.VideoInfo

class MovieKeyMapper(
    private val keyFn: (Int, VideoInfo) -> Any,
    private val movies: List<VideoInfo>,
) :  (Int) -> Any {
    override operator fun invoke(index: Int): Any = keyFn(index, movies[index])
}
