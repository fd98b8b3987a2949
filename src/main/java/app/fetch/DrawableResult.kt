package app.fetch

import android.graphics.drawable.Drawable
import app.image.DataSource

// An image result that holds a drawable.
class DrawableResult internal constructor(
    val drawable: Drawable,
    val isSampled: Boolean,
    val source: DataSource
) : FetchResult() {
    /**
     * Results are equal only when drawable, isSampled and source all match.
     */
    override fun equals( other: Any?): Boolean {
        if (this === other) return true
        return other is DrawableResult &&
            drawable == other.drawable &&
            isSampled == other.isSampled &&
            source == other.source
    }

    /**
     * Uses the same three fields as equals, so equal results hash alike.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        // With isSampled true, this is 31 * result + 1231.
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }
}
