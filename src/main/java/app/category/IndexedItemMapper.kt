/*
 * Looks up the item at an index and returns whatever the selector derives from it.
 */
package app.category

import app.model.ChannelV2

class IndexedItemMapper(
    private val selector: (Int, ChannelV2) -> String,
    private val list: List<ChannelV2>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return selector(i, list[i])
    }
}
