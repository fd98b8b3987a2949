/*
 * Gives each movie index a null content type after reading that movie from the list.
 */
package app.category

import app.model.VideoInfo

class MovieContentType(private val movies: List<VideoInfo>) :
    (Int) -> Any? {
    override operator fun invoke(index: Int): Any? =
        movies[index].let { null }
}
