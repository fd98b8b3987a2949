package app.fetch

import android.graphics.drawable.Drawable
import app.image.DataSource

// An image result that holds a drawable.
class DrawableResult internal constructor(
    val drawable: Drawable,
    val fromCache: Boolean,
    val source: DataSource
) : FetchResult() {
    /**
     * Results are equal only when drawable, fromCache and source all match.
     */
    override fun equals( other: Any?): Boolean {
        if (this === other) return true
        return other is DrawableResult &&
            drawable == other.drawable &&
            fromCache == other.fromCache &&
            source == other.source
    }

    /**
     * Uses the same three fields as equals, so equal results hash alike.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        // With fromCache true, this is 31 * result + 1231.
        result = 31 * result + fromCache.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }
}
