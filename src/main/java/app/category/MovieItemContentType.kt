/*
 * Returns null as the content type for each movie index it reads.
 */
package app.category

import app.model.VideoInfo

class MovieItemContentType(private val movies: List<VideoInfo>) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = movies[index].let { null }
}
