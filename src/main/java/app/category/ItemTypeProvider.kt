package app.category

import app.model.ChannelV2

class ItemTypeProvider(
    private val list: List<ChannelV2>
) : (Int) -> Any? {
    /**
     * An out-of-range index still throws here, even though null is returned.
     */
    override fun invoke(i: Int): Any? {
        // The item is read, but no content type is provided
        list[i]
        return null
    }
}
